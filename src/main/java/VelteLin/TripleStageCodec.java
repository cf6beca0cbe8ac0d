/*
 * Encodes and decodes a tagged block of three fields, p, q and g, in that order.
 */
package VelteLin;

class TripleStageCodec extends StreamCodec {

	public TripleStageCodec() {

		this.tag = 48;
	}

	StreamFieldCodec p = new StreamFieldCodec();

	StreamFieldCodec q = new StreamFieldCodec();

	StreamFieldCodec g = new StreamFieldCodec();

	@Override
	public void encode(StreamBuffer out) throws StreamException {

		StreamBuffer tmp = new StreamBuffer();

		this.p.encode(tmp);
		this.q.encode(tmp);
		this.g.encode(tmp);
		tmp.wrap(this.tag);

		// Copies the wrapped temporary buffer's data, start, end and mark into out.
		out.append(tmp.getData(), tmp.getStart(), tmp.getEnd(), tmp.getMark());
	}

	@Override
	public void decode(StreamBuffer input) throws StreamException {

		// The fields are decoded from a nested buffer after its header has been read, and that
		// nested buffer is closed once g is read.
		StreamBuffer buf = input.openNested();
		this.readHeader(buf);
		this.p.decode(buf);
		this.q.decode(buf);
		this.g.decode(buf);
		buf.close();
	}
}
