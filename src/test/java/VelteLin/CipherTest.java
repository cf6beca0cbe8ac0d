/*
 * Tests for the block ciphers. Raw XTEA is checked against a fixed block, and KeyedCipherAdapter
 * output is checked by undoing it with a CBC decrypt written in the test. Round trips go through
 * CipherSpec encryptors and decryptors in the default mode and in mode 2, and invalid key, IV and
 * block sizes must be refused with CryptoException.
 */
package VelteLin;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HexFormat;
import org.junit.Test;

public class CipherTest {

    static final HexFormat HEX = HexFormat.of();

    /**
     * Undoes KeyedCipherAdapter by hand. Each 8-byte block is deciphered and XORed with the
     * previous ciphertext block, starting from eight zero bytes. The last plain byte gives how
     * many padding bytes to cut. For 13 bytes sealed into 16, it is 3.
     */
    static byte[] xteaCbcDecrypt(byte[] key, byte[] data) {
        int[] k = new int[4];
        XteaCipher.unpackKey(key, k);
        byte[] out = new byte[data.length];
        byte[] chain = new byte[8];
        for (int pos = 0; pos < data.length; pos += 8) {
            byte[] block = Arrays.copyOfRange(data, pos, pos + 8);
            XteaCipher.decipher(block, k, 32, 1);
            for (int i = 0; i < 8; i++) {
                out[pos + i] = (byte) (block[i] ^ chain[i]);
            }
            chain = Arrays.copyOfRange(data, pos, pos + 8);
        }
        // The data length must be a multiple of 8, or copyOfRange past the end fills the last
        // block with zeros.
        return Arrays.copyOf(out, out.length - out[out.length - 1]);
    }

    @Test
    public void ciphersEncryptAndDecrypt() throws Exception {
        byte[] key = HEX.parseHex("000102030405060708090a0b0c0d0e0f");
        int[] k = new int[4];
        XteaCipher.unpackKey(key, k);
        byte[] block = HEX.parseHex("4142434445464748");
        XteaCipher.encipher(block, k, 32, 1);
        assertEquals("497df3d072612cb5", HEX.formatHex(block));

        byte[] data = "thirteen byte".getBytes();
        byte[] sealed = new KeyedCipherAdapter(key, data, 0, data.length, 32).process();
        // 13 bytes are padded up to the next multiple of 8, which is 16.
        assertEquals(16, sealed.length);
        assertArrayEquals(data, xteaCbcDecrypt(key, sealed));

        byte[] twofish = new BlockCipherStream(new byte[16], new byte[16], 0, 16).process();
        assertEquals("9f589f5cf6122c32b6bfec2f2ae8c35a", HEX.formatHex(twofish));

        // Random keys of 5 and 16 bytes both work, and the 13-byte input always comes out as 16
        // bytes.
        for (int bytes : new int[] {5, 16}) {
            CipherSpec spec = new CipherSpec();
            spec.setKey(RandomBytes.generate(bytes));
            byte[] encrypted = spec.createEncryptor().transform(data);
            assertEquals(16, encrypted.length);
            assertArrayEquals(data, spec.createDecryptor().transform(encrypted));
        }
        CipherSpec ecb = new CipherSpec();
        // In mode 2 the two equal zero plaintext blocks give equal cipher blocks, so blocks are
        // enciphered without chaining. The 16 bytes round trip without growing.
        ecb.mode = 2;
        byte[] blocks = ecb.createEncryptor().transform(new byte[16]);
        assertArrayEquals(Arrays.copyOf(blocks, 8), Arrays.copyOfRange(blocks, 8, 16));
        assertArrayEquals(new byte[16], ecb.createDecryptor().transform(blocks));
    }

    @Test
    public void cipherRulesAndErrors() throws Exception {
        CipherSpec spec = new CipherSpec();
        // Keys of 4 and 17 bytes are refused, as is a 16-byte IV below.
        for (int bytes : new int[] {4, 17}) {
            try {
                spec.setKey(new byte[bytes]);
                fail("key of " + bytes + " bytes taken");
            } catch (CryptoException expected) {
            }
        }
        try {
            spec.setIv(new byte[16]);
            fail("IV of 16 bytes taken");
        } catch (CryptoException expected) {
        }
        spec.generateKey();
        spec.generateIv();
        byte[] encrypted = spec.createEncryptor().transform(new byte[8]);
        assertArrayEquals(new byte[8], spec.createDecryptor().transform(encrypted));

        byte[] key = new byte[16];
        // A full 16-byte input still gets a whole 8-byte padding block, giving 24 bytes.
        byte[] sealed = new KeyedCipherAdapter(key, new byte[16], 0, 16, 32).process();
        assertEquals(24, sealed.length);
        // Equal zero plaintext blocks give different first two cipher blocks, which shows the
        // chaining.
        assertFalse(Arrays.equals(Arrays.copyOf(sealed, 8), Arrays.copyOfRange(sealed, 8, 16)));
        assertArrayEquals(new byte[16], xteaCbcDecrypt(key, sealed));

        try {
            // An input of 20 bytes is not a whole number of 16-byte blocks and must be refused.
            new BlockCipherStream(key, new byte[20], 0, 20).process();
            fail("partial block taken");
        } catch (CryptoException expected) {
        }
    }
}
