/*
 * Reads and writes an Asn1Element against a StreamBuffer. readHeader narrows the buffer to the
 * element's content, decode parses a whole element and advances mark, and encode appends the
 * serialized bytes.
 */
package VelteLin;

// an element read from and written to a StreamBuffer
class StreamCodec extends Asn1Element {

	public void readHeader(StreamBuffer buf) throws StreamException {
		int pos = readHeader(buf.data, buf.mark);
		// An incomplete header, or content that runs past end, counts as truncated; on success,
		// end shrinks to this element's content.
		if (!headerComplete || pos + contentLength > buf.end)
			throw new StreamException(224, "Truncated element.");
		buf.mark = pos;
		buf.end = pos + contentLength;
	}

	public void decode(StreamBuffer buf) throws StreamException {
		int pos = parse(buf.data, buf.mark);
		if (!complete || pos > buf.end)
			throw new StreamException(224, "Truncated element.");
		buf.mark = pos;
	}

	public void encode(StreamBuffer out) throws StreamException {
		Asn1Writer writer = new Asn1Writer();
		put(writer);
		byte[] bytes = writer.toByteArray();
		// With from and readTo both 0, the appended bytes are left unread whether or not the
		// buffer had been fully read.
		out.append(bytes, 0, bytes.length, 0);
	}
}
