package VelteLin;

class BinaryBlockEncoder extends BlockCodec {

	public BinaryBlockEncoder() {

		this.tag = (byte) 48;
	}

	public BinaryBlockEncoder(CodecSettings config) {

		this.tag = (byte) 48;

		this.trailerCodec = new TrailerCodec(config);
	}

	HeaderCodec headerCodec = new HeaderCodec();

	BodyCodec bodyCodec = new BodyCodec();

	TrailerCodec trailerCodec = new TrailerCodec();

	@Override
	public void encode(EncodeBuffer out) throws EncodeException {

		EncodeBuffer tmp = new EncodeBuffer();

		this.headerCodec.encode(tmp);
		this.bodyCodec.encode(tmp);
		this.trailerCodec.encode(tmp);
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

		off = this.trailerCodec.read(buf, off);
		if (!this.trailerCodec.complete)
			return off;

		return this.finishDecode(buf, off);
	}
}
