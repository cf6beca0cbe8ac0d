/*
 * Holds one element for resumable decoding and for encoding. The flags headerComplete and complete
 * carry progress between parse calls. A return equal to the offset passed in means nothing was
 * consumed, and the call should be repeated once more bytes are there. Subclasses hook in by
 * overriding decode or finish, as Asn1Type and BitStringValue do. Every encode overload goes
 * through put, which writes the content bytes wrapped by Asn1Writer.wrapWithTag under tag.
 */
package VelteLin;

// one DER element: parse reads the tag and length, then decode reads the content;
// a tag of 0 takes whatever tag comes. Decoding may stop for more data and go on
// when called again with the returned offset.
class Asn1Element {

	int tag;

	boolean complete;

	boolean headerComplete;

	boolean constructed;

	boolean present;

	boolean endOfContents;

	byte[] content = new byte[0];

	int declaredLength;

	int contentLength;

	int contentEnd;

	public int parse(byte[] buf, int pos) {
		if (complete)
			return pos;
		if (!headerComplete) {
			pos = readHeader(buf, pos);
			if (!headerComplete)
				return pos;
			// Absolute end offset of the content within buf, fixed once the header is read.
			contentEnd = pos + contentLength;
		}
		return decode(buf, pos);
	}

	public int read(byte[] buf, int pos) {
		return parse(buf, pos);
	}

	// reads a tag and length at pos; an end-of-contents mark completes the element
	int readHeader(byte[] buf, int pos) {
		if (pos + 2 > buf.length)
			return pos;
		int b = buf[pos] & 0xFF;
		int n = buf[pos + 1] & 0xFF;
		if (b == 0 && n == 0) {
			complete = true;
			endOfContents = true;
			return pos + 2;
		}
		// Comparing with 0x20 ORed into both sides ignores the constructed bit, so an expected tag
		// 0x04 also accepts 0x24.
		if (tag != 0 && (b | 0x20) != (tag | 0x20))
			throw new AsnException(224, "Unexpected tag " + b + ", expected " + tag + ".");
		int p = pos + 2;
		int len = n;
		// 0x80 marks indefinite length: declaredLength keeps -1 while contentLength is 0.
		if (n == 0x80) {
			len = -1;
		} else if (n > 0x80) {
			// Long form takes one to four length bytes; e.g. 0x82 0x01 0x00 gives 256.
			if (n > 0x84)
				throw new AsnException(224, "Invalid length.");
			if (p + (n & 0x7F) > buf.length)
				return pos;
			len = 0;
			for (int i = n & 0x7F; i > 0; i--)
				len = (len << 8) | (buf[p++] & 0xFF);
		}
		if (tag == 0)
			tag = b;
		constructed = (b & 0x20) != 0;
		declaredLength = len;
		contentLength = Math.max(len, 0);
		headerComplete = true;
		return p;
	}

	protected int decode(byte[] buf, int pos) {
		// With too few bytes the offset comes back unchanged and complete stays false.
		if (pos + contentLength > buf.length)
			return pos;
		content = ByteArrayUtil.slice(buf, pos, contentLength);
		return finish(buf, pos + contentLength);
	}

	int finish(byte[] buf, int pos) {
		complete = true;
		return endOfContents ? pos + 2 : pos;
	}

	int finishDecode(byte[] buf, int pos) {
		return finish(buf, pos);
	}

	int decodeTail(byte[] buf, int pos) {
		return finish(buf, pos);
	}

	int peekTagNumber(byte[] buf, int pos) {
		return buf[pos] & 0x1F;
	}

	int peekByte(byte[] buf, int pos) {
		return buf[pos];
	}

	public boolean isPresent() {
		return present;
	}

	public void setPresent(boolean present) {
		this.present = present;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setContextTag(int number) {
		// Context-specific constructed tag; e.g. number 1 gives 0xA1.
		this.tag = 0xA0 | number;
	}

	void put(Asn1Writer writer) {
		Asn1Writer block = new Asn1Writer();
		block.write(content);
		block.wrapWithTag(tag);
		writer.write(block.toByteArray());
	}

	public void encode(Asn1Writer writer) throws CoreException {
		put(writer);
	}

	public void encode(DerWriter writer) throws AsnException {
		put(writer);
	}

	public void encode(EncodeBuffer writer) throws EncodeException {
		put(writer);
	}

	public void encode(RecordBuffer writer) throws RecordException {
		put(writer);
	}
}
