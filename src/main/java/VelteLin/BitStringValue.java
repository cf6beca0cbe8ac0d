/*
 * Element preset to tag 3 whose value is its decoded content bytes.
 */
package VelteLin;

class BitStringValue extends Asn1Type {

	byte[] value;

	public BitStringValue() {
		this.tag = 3;
	}

	@Override
	protected int decode(byte[] buf, int pos) {
		pos = super.decode(buf, pos);
		value = content;
		return pos;
	}
}
