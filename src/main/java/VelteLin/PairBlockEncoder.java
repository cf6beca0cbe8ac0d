package VelteLin;

class PairBlockEncoder extends BlockCodec {

	public PairBlockEncoder() {

		this.tag = (byte) 48;
	}

	ElementCodec headerCodec = new ElementCodec();

	ElementCodec bodyCodec = new ElementCodec();

	@Override
	public void encode(EncodeBuffer out) throws EncodeException {

		EncodeBuffer tmp = new EncodeBuffer();

		this.headerCodec.encode(tmp);
		this.bodyCodec.encode(tmp);
		tmp.wrap(this.tag);

		out.write(tmp.toByteArray());
	}

	@Override
	protected int decode(byte[] buf, int off) {
		off = this.headerCodec.read(buf, off);

		if (!this.headerCodec.complete)
			return off;

		off = this.bodyCodec.read(buf, off);
		if (!this.bodyCodec.complete)
			return off;

		return this.finishDecode(buf, off);
	}
}
