/*
 * A BlockCodec whose constructor sets tag to 2 and adds nothing else.
 */
package VelteLin;

class ElementCodec extends BlockCodec {

	public ElementCodec() {
		this.tag = 2;
	}
}
