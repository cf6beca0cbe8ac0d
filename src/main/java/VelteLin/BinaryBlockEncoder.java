/*
 * Encodes and decodes a block made of three parts, p, q and g, which are always kept in that order
 * inside one tagged wrapper.
 */
package VelteLin;

class BinaryBlockEncoder extends BlockCodec {

	public BinaryBlockEncoder() {

		this.tag = 48;
	}

	public BinaryBlockEncoder(CodecSettings config) {

		this.tag = 48;

		// Field initializers run before this body, so the default g is replaced by one built from
		// config.
		this.g = new TrailerCodec(config);
	}

	HeaderCodec p = new HeaderCodec();

	BodyCodec q = new BodyCodec();

	TrailerCodec g = new TrailerCodec();

	@Override
	public void encode(EncodeBuffer out) throws EncodeException {

		EncodeBuffer tmp = new EncodeBuffer();

		this.p.encode(tmp);
		this.q.encode(tmp);
		this.g.encode(tmp);
		tmp.wrap(this.tag);

		out.write(tmp.toByteArray());
	}

	@Override
	protected int decode(byte[] buf, int off) {
		// Each read returns the next offset. Decoding stops at the first part that is not complete
		// and returns the offset reached so far.
		off = this.p.read(buf, off);

		if (!this.p.complete)
			return off;

		off = this.q.read(buf, off);
		if (!this.q.complete)
			return off;

		off = this.g.read(buf, off);
		if (!this.g.complete)
			return off;

		return this.finishDecode(buf, off);
	}
}
