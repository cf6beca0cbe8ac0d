/*
 * A RecordCodec whose constructor sets the inherited tag field to 2.
 */
package VelteLin;

class RecordFieldCodec extends RecordCodec {

	public RecordFieldCodec() {
		this.tag = 2;
	}
}
