/*
 * Empty subclass; all of its behavior comes from RecordCodec.
 */
package VelteLin;

class OptionalFieldCodec extends RecordCodec {
}
