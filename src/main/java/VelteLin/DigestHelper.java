/*
 * Computes HMAC with a 64-byte block over any MessageDigest; prepareKey must run before digest.
 */
package VelteLin;

import java.security.MessageDigest;

class DigestHelper {

	private static final int BLOCK_SIZE = 64;

	/**
	 * Keys longer than 64 bytes are hashed first. The key is then zero-filled to the full block,
	 * so a 20-byte key leaves 44 zero bytes.
	 */
	byte[] prepareKey(MessageDigest md, byte[] key) {
		byte[] block = new byte[BLOCK_SIZE];
		if (key.length > BLOCK_SIZE) {
			key = md.digest(key);
		}
		System.arraycopy(key, 0, block, 0, key.length);
		return block;
	}

	/**
	 * Inner hash of the key block XOR 0x36 followed by the data, then outer hash of the key block
	 * XOR 0x5c followed by that inner hash.
	 */
	byte[] digest(MessageDigest md, byte[] keyBlock, byte[] data) {
		md.update(pad(keyBlock, 0x36));
		md.update(data);
		byte[] inner = md.digest();
		md.update(pad(keyBlock, 0x5c));
		return md.digest(inner);
	}

	private static byte[] pad(byte[] key, int value) {
		byte[] padded = new byte[key.length];
		for (int i = 0; i < key.length; i++) {
			padded[i] = (byte) (key[i] ^ value);
		}
		return padded;
	}
}
