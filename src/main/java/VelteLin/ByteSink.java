/*
 * Accepts a range of bytes given by array, offset and length.
 */
package VelteLin;

interface ByteSink {

	void write(byte[] data, int offset, int length);
}
