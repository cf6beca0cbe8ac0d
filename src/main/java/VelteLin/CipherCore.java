/*
 * Implements a 16-round cipher on 16-byte blocks. expandKey turns a key of at most 32 bytes into
 * 40 round-key words and a 1024-entry lookup table, in arrays the caller owns, and must run before
 * processBlock transforms a block in place. The static block builds the two tables in Q from T.
 */
package VelteLin;

class CipherCore
{
	/**
	 * Rows 4q to 4q+3 build Q[q] in the static block.
	 */
	private static final int[][] T = {
		{0x8, 0x1, 0x7, 0xD, 0x6, 0xF, 0x3, 0x2, 0x0, 0xB, 0x5, 0x9, 0xE, 0xC, 0xA, 0x4},
		{0xE, 0xC, 0xB, 0x8, 0x1, 0x2, 0x3, 0x5, 0xF, 0x4, 0xA, 0x6, 0x7, 0x0, 0x9, 0xD},
		{0xB, 0xA, 0x5, 0xE, 0x6, 0xD, 0x9, 0x0, 0xC, 0x8, 0xF, 0x3, 0x2, 0x4, 0x7, 0x1},
		{0xD, 0x7, 0xF, 0x4, 0x1, 0x2, 0x6, 0xE, 0x9, 0xB, 0x3, 0x0, 0x8, 0x5, 0xC, 0xA},
		{0x2, 0x8, 0xB, 0xD, 0xF, 0x7, 0x6, 0xE, 0x3, 0x1, 0x9, 0x4, 0x0, 0xA, 0xC, 0x5},
		{0x1, 0xE, 0x2, 0xB, 0x4, 0xC, 0x3, 0x7, 0x6, 0xD, 0xA, 0x5, 0xF, 0x9, 0x0, 0x8},
		{0x4, 0xC, 0x7, 0x5, 0x1, 0x6, 0x9, 0xA, 0x0, 0xE, 0xD, 0x8, 0x2, 0xB, 0x3, 0xF},
		{0xB, 0x9, 0x5, 0x1, 0xC, 0x3, 0xD, 0xE, 0x6, 0x4, 0x7, 0xF, 0x2, 0x0, 0x8, 0xA}};

	private static final int[][] MDS = {
		{0x01, 0xEF, 0x5B, 0x5B},
		{0x5B, 0xEF, 0xEF, 0x01},
		{0xEF, 0x5B, 0x01, 0xEF},
		{0xEF, 0x01, 0xEF, 0x5B}};

	/**
	 * Maps each 8 bytes of key material to one word of sWords.
	 */
	private static final int[][] RS = {
		{0x01, 0xA4, 0x55, 0x87, 0x5A, 0x58, 0xDB, 0x9E},
		{0xA4, 0x56, 0x82, 0xF3, 0x1E, 0xC6, 0x68, 0xE5},
		{0x02, 0xA1, 0xFC, 0xC1, 0x47, 0xAE, 0x3D, 0x19},
		{0xA4, 0x55, 0x87, 0x5A, 0x58, 0xDB, 0x9E, 0x03}};

	// Which of q0/q1 each byte of h goes through, stage by stage, the last stage without a key word.
	private static final int[][] ORDER = {
		{1, 0, 0, 1}, {1, 1, 0, 0}, {0, 1, 0, 1}, {0, 0, 1, 1}, {1, 0, 1, 0}};

	private static final int[][] Q = new int[2][256];

	static
	{
		for (int q = 0; q < 2; q++)
		{
			for (int x = 0; x < 256; x++)
			{
				// Splits x into nibbles, mixes them through two rounds of T rows, and packs b high
				// and a low.
				int a = x >>> 4;
				int b = x & 15;
				for (int i = 0; i < 2; i++)
				{
					int a1 = a ^ b;
					// b >>> 1 | b << 3 rotates the 4-bit b right by one once masked with 15.
					int b1 = (a ^ (b >>> 1 | b << 3) ^ a << 3) & 15;
					a = T[4 * q + 2 * i][a1];
					b = T[4 * q + 2 * i + 1][b1];
				}
				Q[q][x] = b << 4 | a;
			}
		}
	}

	private static int multiply(int a, int b, int poly)
	{
		// Carry-less multiply: each set bit of b adds a, and a doubles, reduced by poly when bit 8
		// is set; e.g. multiply(0x80, 2, 0x169) is 0x69.
		int result = 0;
		for (; b != 0; b >>>= 1)
		{
			if ((b & 1) != 0)
			{
				result ^= a;
			}
			a <<= 1;
			if ((a & 0x100) != 0)
			{
				a ^= poly;
			}
		}
		return result;
	}

	private static int mdsColumn(int column, int value)
	{
		int result = 0;
		for (int row = 0; row < 4; row++)
		{
			result |= multiply(MDS[row][column], value, 0x169) << 8 * row;
		}
		return result;
	}

	private static int hByte(int x, int position, int[] list, int k)
	{
		// Keyed stages start at 4 - k, so a 2-word list uses list[1] then list[0], with byte
		// position of each word XORed in before the next Q.
		for (int stage = 4 - k; stage < 4; stage++)
		{
			x = Q[ORDER[stage][position]][x] ^ list[3 - stage] >>> 8 * position & 0xff;
		}
		return Q[ORDER[4][position]][x];
	}

	private static int h(int x, int[] list, int k)
	{
		int result = 0;
		for (int position = 0; position < 4; position++)
		{
			result ^= mdsColumn(position, hByte(x, position, list, k));
		}
		return result;
	}

	private static int readWord(byte[] data, int offset)
	{
		return data[offset] & 0xff | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
	}

	static void expandKey(byte[] key, int[] roundKeys, int[] sBox)
	{
		// Keys of up to 16, 24 or 32 bytes give k = 2, 3 or 4; shorter keys are zero-padded to 8k
		// bytes, e.g. 20 bytes to 24.
		int k = key.length <= 16 ? 2 : key.length <= 24 ? 3 : 4;
		byte[] material = new byte[8 * k];
		System.arraycopy(key, 0, material, 0, key.length);
		int[] even = new int[k];
		int[] odd = new int[k];
		int[] sWords = new int[k];
		for (int i = 0; i < k; i++)
		{
			even[i] = readWord(material, 8 * i);
			odd[i] = readWord(material, 8 * i + 4);
			for (int row = 0; row < 4; row++)
			{
				int value = 0;
				for (int column = 0; column < 8; column++)
				{
					value ^= multiply(RS[row][column], material[8 * i + column] & 0xff, 0x14D);
				}
				sWords[k - 1 - i] |= value << 8 * row;
			}
		}
		// Words 0-3 and 4-7 are XORed into input and output, and words 8-39 feed the rounds.
		for (int i = 0; i < 20; i++)
		{
			int a = h(2 * i, even, k);
			int b = Integer.rotateLeft(h(2 * i + 1, odd, k), 8);
			roundKeys[2 * i] = a + b;
			roundKeys[2 * i + 1] = Integer.rotateLeft(a + 2 * b, 9);
		}
		for (int position = 0; position < 4; position++)
		{
			for (int x = 0; x < 256; x++)
			{
				sBox[256 * position + x] = mdsColumn(position, hByte(x, position, sWords, k));
			}
		}
	}

	private static int g(int[] sBox, int x)
	{
		return sBox[x & 0xff] ^ sBox[256 + (x >>> 8 & 0xff)] ^ sBox[512 + (x >>> 16 & 0xff)] ^ sBox[768 + (x >>> 24)];
	}

	static void processBlock(byte[] block, int[] roundKeys, int[] sBox)
	{
		int[] r = new int[4];
		for (int i = 0; i < 4; i++)
		{
			r[i] = readWord(block, 4 * i) ^ roundKeys[i];
		}
		for (int round = 0; round < 16; round++)
		{
			int t0 = g(sBox, r[0]);
			int t1 = g(sBox, Integer.rotateLeft(r[1], 8));
			int r0 = r[0];
			int r1 = r[1];
			// + binds tighter than ^, so the key and both g outputs are summed before the XOR.
			r[0] = Integer.rotateRight(r[2] ^ t0 + t1 + roundKeys[2 * round + 8], 1);
			r[1] = Integer.rotateLeft(r[3], 1) ^ t0 + 2 * t1 + roundKeys[2 * round + 9];
			r[2] = r0;
			r[3] = r1;
		}
		for (int i = 0; i < 4; i++)
		{
			// Output word order is r2, r3, r0, r1, each XORed with keys 4-7 and written
			// little-endian.
			int word = r[(i + 2) % 4] ^ roundKeys[i + 4];
			for (int j = 0; j < 4; j++)
			{
				block[4 * i + j] = (byte) (word >>> 8 * j);
			}
		}
	}
}
