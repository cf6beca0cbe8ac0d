package VelteLin;

class NineStageCodec extends RecordCodec {

	public NineStageCodec() {

		this.tag = (byte) 48;
	}

	RecordHeaderCodec headerCodec = new RecordHeaderCodec();

	RecordFieldCodec lengthCodec = new RecordFieldCodec();

	RecordFieldCodec typeCodec = new RecordFieldCodec();

	RecordFieldCodec nameCodec = new RecordFieldCodec();

	RecordFieldCodec valueCodec = new RecordFieldCodec();

	RecordFieldCodec flagCodec = new RecordFieldCodec();

	RecordFieldCodec stampCodec = new RecordFieldCodec();

	RecordFieldCodec sizeCodec = new RecordFieldCodec();

	RecordFieldCodec checksumCodec = new RecordFieldCodec();

	OptionalFieldCodec optionalCodec = new OptionalFieldCodec();

	private boolean terminated;

	@Override
	public void encode(RecordBuffer out) throws RecordException {

		RecordBuffer tmp = new RecordBuffer();

		this.headerCodec.encode(tmp);
		this.lengthCodec.encode(tmp);
		this.typeCodec.encode(tmp);
		this.nameCodec.encode(tmp);
		this.valueCodec.encode(tmp);
		this.flagCodec.encode(tmp);
		this.stampCodec.encode(tmp);
		this.sizeCodec.encode(tmp);
		this.checksumCodec.encode(tmp);

		if (this.optionalCodec.isPresent()) {
			this.optionalCodec.setTag(48);
			this.optionalCodec.encode(tmp);
		}
		tmp.wrap(this.tag);

		out.write(tmp.toByteArray());
	}

	@Override
	protected int decode(byte[] buf, int off) {

		off = this.headerCodec.read(buf, off);

		if (!this.headerCodec.complete)
			return off;

		off = this.lengthCodec.read(buf, off);

		if (!this.lengthCodec.complete)
			return off;

		off = this.typeCodec.read(buf, off);

		if (!this.typeCodec.complete)
			return off;

		off = this.nameCodec.read(buf, off);

		if (!this.nameCodec.complete)
			return off;

		off = this.valueCodec.read(buf, off);

		if (!this.valueCodec.complete)
			return off;

		off = this.flagCodec.read(buf, off);

		if (!this.flagCodec.complete)
			return off;

		off = this.stampCodec.read(buf, off);

		if (!this.stampCodec.complete)
			return off;

		off = this.sizeCodec.read(buf, off);

		if (!this.sizeCodec.complete)
			return off;

		off = this.checksumCodec.read(buf, off);

		if (!this.checksumCodec.complete)
			return off;

		if (!this.terminated)
			if (off >= buf.length)
				return finishDecode(buf, off);
			else
				this.detectTerminator(buf, off);

		if (this.optionalCodec.isPresent()) {
			off = this.optionalCodec.read(buf, off);

			if (!this.optionalCodec.complete)
				return off;
		}

		return finishDecode(buf, off);
	}

	// a value of 48 at the current offset enables the optional field
	private void detectTerminator(byte[] buf, int off) {

		int tmp = this.peekByte(buf, off);

		if (tmp == (byte) 48)
			this.optionalCodec.setPresent(true);

		this.terminated = true;
	}
}
