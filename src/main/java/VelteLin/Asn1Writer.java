/*
 * Collects encoded bytes, and can wrap everything written so far in a tag and a length, giving
 * nested TLV output built inside out.
 */
package VelteLin;

import java.io.ByteArrayOutputStream;

// collects DER output; wrapping puts a tag and length before what was written so far
class Asn1Writer {

	ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * When true, wrapping writes an explicit length; when false, it uses the indefinite form with
	 * an end marker.
	 */
	boolean definiteLength = true;

	public void setDefiniteLength(boolean definite) {
		this.definiteLength = definite;
	}

	public void write(byte[] data) {
		out.write(data, 0, data.length);
	}

	public void writeBytes(byte[] data) {
		write(data);
	}

	public void wrapWithTag(int tag) {
		byte[] body = out.toByteArray();
		out.reset();
		out.write(tag);
		// Indefinite form: the 0x80 length byte, the body, then two zero bytes as the
		// end-of-contents marker.
		if (!definiteLength) {
			out.write(0x80);
			write(body);
			out.write(0);
			out.write(0);
			return;
		}
		int len = body.length;
		// Long form: one byte of 0x80 plus the count of length bytes, then the length big-endian.
		// For a 300-byte body that is 0x82, 0x01, 0x2C; for 100 bytes it is just 0x64.
		if (len >= 0x80) {
			int count = 0;
			for (int n = len; n > 0; n >>>= 8)
				count++;
			out.write(0x80 | count);
			// write(int) keeps only the low eight bits, so each shift emits one byte of the
			// length.
			for (int i = count - 1; i >= 0; i--)
				out.write(len >>> (8 * i));
		} else {
			out.write(len);
		}
		write(body);
	}

	public void wrap(int tag) {
		wrapWithTag(tag);
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}
}
