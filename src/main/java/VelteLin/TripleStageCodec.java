package VelteLin;

class TripleStageCodec extends StreamCodec {

	public TripleStageCodec() {

		this.tag = (byte) 48;
	}

	StreamFieldCodec keyCodec = new StreamFieldCodec();

	StreamFieldCodec valueCodec = new StreamFieldCodec();

	StreamFieldCodec extraCodec = new StreamFieldCodec();

	@Override
	public void encode(StreamBuffer out) throws StreamException {

		StreamBuffer tmp = new StreamBuffer();

		this.keyCodec.encode(tmp);
		this.valueCodec.encode(tmp);
		this.extraCodec.encode(tmp);
		tmp.wrap(this.tag);

		out.append(tmp.getData(), tmp.getStart(), tmp.getEnd(), tmp.getMark());
	}

	@Override
	public void decode(StreamBuffer input) throws StreamException {

		StreamBuffer buf = input.openNested();
		this.readHeader(buf);
		this.keyCodec.decode(buf);
		this.valueCodec.decode(buf);
		this.extraCodec.decode(buf);
		buf.close();
	}
}
