/*
 * Declares a subclass of StreamCodec that adds no members of its own.
 */
package VelteLin;

class StreamFieldCodec extends StreamCodec {
}
