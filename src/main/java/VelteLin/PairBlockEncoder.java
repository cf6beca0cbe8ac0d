/*
 * Encodes and decodes a tagged block of two elements, modulus then publicExponent, always in that
 * order.
 */
package VelteLin;

class PairBlockEncoder extends BlockCodec {

	public PairBlockEncoder() {

		this.tag = 48;
	}

	ElementCodec modulus = new ElementCodec();

	ElementCodec publicExponent = new ElementCodec();

	@Override
	public void encode(EncodeBuffer out) throws EncodeException {

		EncodeBuffer tmp = new EncodeBuffer();

		this.modulus.encode(tmp);
		this.publicExponent.encode(tmp);
		tmp.wrap(this.tag);

		out.write(tmp.toByteArray());
	}

	@Override
	protected int decode(byte[] buf, int off) {
		// Returns the offset reached when either element is still incomplete; finishDecode runs
		// only once both have been read.
		off = this.modulus.read(buf, off);

		if (!this.modulus.complete)
			return off;

		off = this.publicExponent.read(buf, off);
		if (!this.publicExponent.complete)
			return off;

		return this.finishDecode(buf, off);
	}
}
