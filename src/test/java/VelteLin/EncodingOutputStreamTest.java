/*
 * Checks EncodingOutputStream by compressing several inputs and decoding the result as raw deflate
 * to compare it with the input. Subclass hooks writeHeader and writeFooter add bytes around the
 * compressed data, so decoding is given an offset range that leaves them out. Writing after close
 * must fail.
 */
package VelteLin;

import static org.junit.Assert.*;

import java.io.*;
import java.util.*;
import java.util.zip.Inflater;
import org.junit.Test;

public class EncodingOutputStreamTest {

	/**
	 * Inflates data[from, to) with no zlib wrapper and stops once size bytes are out or the input
	 * is used up; callers pass one more than the expected length, so any surplus output makes the
	 * arrays differ.
	 */
	static byte[] inflate(byte[] data, int from, int to, int size) throws Exception {
		Inflater inf = new Inflater(true);
		inf.setInput(data, from, to - from);
		byte[] out = new byte[size];
		int n = 0;
		while (n < size && !inf.needsInput())
			n += inf.inflate(out, n, size - n);
		return Arrays.copyOf(out, n);
	}

	@Test
	public void compressesToRawDeflate() throws Exception {
		Random rnd = new Random(7);
		byte[] text = new byte[300000];
		for (int i = 0; i < text.length; i++)
			text[i] = (byte) "the quick brown fox jumps over the lazy dog; ".charAt((i * 7 / 5) % 45);
		byte[] noise = new byte[100000];
		rnd.nextBytes(noise);
		Vector<Integer> distances = new Vector<Integer>();
		// a runs 1, 1, 2, 3, 5, ... up to 1597, so DBASE[16] is added once and DBASE[0] 1597
		// times, 4180 entries in all.
		for (int j = 0, a = 1, b = 1; j < 17; j++, b = a + (a = b))
			for (int k = 0; k < a; k++)
				distances.add(StreamEncoder.DBASE[16 - j]);
		Collections.shuffle(distances, rnd);
		byte[] skewed = new byte[60000];
		int n = 0;
		for (int d : distances)
			for (int k = -d; k < 8; k++, n++)
				skewed[n] = k < 0 ? (byte) rnd.nextInt() : skewed[n - d];
		skewed = Arrays.copyOf(skewed, n);
		for (byte[] input : new byte[][] { text, noise, skewed, {} }) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			EncodingOutputStream out = new EncodingOutputStream(bytes);
			// Splitting at one third makes the encoder carry its state across two writes; for the
			// empty input both lengths are 0.
			out.write(input, 0, input.length / 3);
			out.write(input, input.length / 3, input.length - input.length / 3);
			out.close();
			byte[] z = bytes.toByteArray();
			assertArrayEquals(input, inflate(z, 0, z.length, input.length + 1));
			if (input == text)
				assertTrue(z.length < input.length / 50);
		}
	}

	@Test
	public void flushesAndWritesHooks() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		EncodingOutputStream out = new EncodingOutputStream(bytes) {
			protected void writeHeader() throws IOException {
				writeShort(0x8b1f);
			}

			protected void writeFooter() throws IOException {
				writeInt(12);
			}
		};
		out.write("abcabcabc".getBytes());
		out.flush();
		byte[] z = bytes.toByteArray();
		// writeShort(0x8b1f) shows up as 0x1f first, so the low byte is written first.
		assertEquals(0x1f, z[0]);
		// After flush, all nine bytes must already decode from what reached the stream past the
		// 2-byte header.
		assertEquals("abcabcabc", new String(inflate(z, 2, z.length, 99)));
		out.write("xyz".getBytes());
		out.close();
		z = bytes.toByteArray();
		assertEquals("abcabcabcxyz", new String(inflate(z, 2, z.length - 4, 99)));
		// With the low byte first, footer 12 gives 12 at length - 4 and 0 at length - 1.
		assertEquals(12, z[z.length - 4] + z[z.length - 1]);
		try {
			out.write(1);
			fail();
		} catch (IOException e) {
			assertEquals("Output stream was already closed.", e.getMessage());
		}
	}
}
