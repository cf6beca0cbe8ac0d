/*
 * A RecordFieldCodec subtype that adds nothing, so its tag is also 2.
 */
package VelteLin;

class RecordHeaderCodec extends RecordFieldCodec {
}
