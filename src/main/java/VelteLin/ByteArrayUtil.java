/*
 * Copies a byte range, or a whole array, into a new array.
 */
package VelteLin;

class ByteArrayUtil {

	static byte[] slice(byte[] data, int offset, int length) {
		byte[] part = new byte[length];
		System.arraycopy(data, offset, part, 0, length);
		return part;
	}

	static byte[] copy(byte[] data) {
		return slice(data, 0, data.length);
	}
}
