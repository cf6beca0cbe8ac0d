/*
 * Encodes and decodes a tagged record of nine required fields, version through coefficient,
 * followed by an optional otherPrimeInfos field. Encoding writes the fields in declaration order
 * into a temporary buffer, then wraps that buffer with the tag before copying it out. Decoding
 * reads the fields in the same order and returns early at the first field that is not complete.
 * Whether the optional field is present is decided once per instance, by looking at the byte that
 * follows coefficient.
 */
package VelteLin;

class NineStageCodec extends RecordCodec {

	public NineStageCodec() {

		this.tag = 48;
	}

	RecordHeaderCodec version = new RecordHeaderCodec();

	RecordFieldCodec modulus = new RecordFieldCodec();

	RecordFieldCodec publicExponent = new RecordFieldCodec();

	RecordFieldCodec privateExponent = new RecordFieldCodec();

	RecordFieldCodec prime1 = new RecordFieldCodec();

	RecordFieldCodec prime2 = new RecordFieldCodec();

	RecordFieldCodec exponent1 = new RecordFieldCodec();

	RecordFieldCodec exponent2 = new RecordFieldCodec();

	RecordFieldCodec coefficient = new RecordFieldCodec();

	OptionalFieldCodec otherPrimeInfos = new OptionalFieldCodec();

	/**
	 * Set after the first look at the byte that follows coefficient, so later decode calls do not
	 * repeat the check.
	 */
	private boolean otherPrimeInfosChecked;

	@Override
	public void encode(RecordBuffer out) throws RecordException {

		RecordBuffer tmp = new RecordBuffer();

		this.version.encode(tmp);
		this.modulus.encode(tmp);
		this.publicExponent.encode(tmp);
		this.privateExponent.encode(tmp);
		this.prime1.encode(tmp);
		this.prime2.encode(tmp);
		this.exponent1.encode(tmp);
		this.exponent2.encode(tmp);
		this.coefficient.encode(tmp);

		if (this.otherPrimeInfos.isPresent()) {
			// The optional field is given tag 48, the same value that checkOtherPrimeInfos looks
			// for when decoding.
			this.otherPrimeInfos.setTag(48);
			this.otherPrimeInfos.encode(tmp);
		}
		tmp.wrap(this.tag);

		out.write(tmp.toByteArray());
	}

	@Override
	protected int decode(byte[] buf, int off) {

		off = this.version.read(buf, off);

		if (!this.version.complete)
			return off;

		off = this.modulus.read(buf, off);

		if (!this.modulus.complete)
			return off;

		off = this.publicExponent.read(buf, off);

		if (!this.publicExponent.complete)
			return off;

		off = this.privateExponent.read(buf, off);

		if (!this.privateExponent.complete)
			return off;

		off = this.prime1.read(buf, off);

		if (!this.prime1.complete)
			return off;

		off = this.prime2.read(buf, off);

		if (!this.prime2.complete)
			return off;

		off = this.exponent1.read(buf, off);

		if (!this.exponent1.complete)
			return off;

		off = this.exponent2.read(buf, off);

		if (!this.exponent2.complete)
			return off;

		off = this.coefficient.read(buf, off);

		if (!this.coefficient.complete)
			return off;

		// If the data ends right after coefficient, decoding finishes without the optional field.
		// Otherwise the next byte decides whether the field is present.
		if (!this.otherPrimeInfosChecked)
			if (off >= buf.length)
				return finishDecode(buf, off);
			else
				this.checkOtherPrimeInfos(buf, off);

		if (this.otherPrimeInfos.isPresent()) {
			off = this.otherPrimeInfos.read(buf, off);

			if (!this.otherPrimeInfos.complete)
				return off;
		}

		return finishDecode(buf, off);
	}

	// a value of 48 at the current offset enables the optional field
	private void checkOtherPrimeInfos(byte[] buf, int off) {

		if (this.peekByte(buf, off) == 48)
			this.otherPrimeInfos.setPresent(true);

		this.otherPrimeInfosChecked = true;
	}
}
