/*
 * Compares the project's hash classes and their keyed variants with JDK MessageDigest output or
 * fixed hex values, and checks that repeated hashing and cloning mid-stream keep state apart.
 */
package VelteLin;

import static org.junit.Assert.*;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.Test;

public class HashTest {

    static final HexFormat HEX = HexFormat.of();

    /**
     * Returns length bytes all set to value.
     */
    static byte[] filled(int length, int value) {
        byte[] bytes = new byte[length];
        Arrays.fill(bytes, (byte) value);
        return bytes;
    }

    @Test
    public void hashesAndMacsMatchPublishedValues() throws Exception {
        byte[] abc = "abc".getBytes();
        assertArrayEquals(MessageDigest.getInstance("SHA-384").digest(abc), new Sha384Hash().hash(abc));
        assertArrayEquals(MessageDigest.getInstance("SHA-512").digest(abc), new Sha512Hasher().hash(abc));
        byte[] hiThere = "Hi There".getBytes();
        assertEquals("afd03944d84895626b0825f4ab46907f15f9dadbe4101ec682aa034c7cebc59c"
                + "faea9ea9076ede7f4af152e8b2fa9cb6", HEX.formatHex(new Sha384Hash(filled(20, 0x0b)).hash(hiThere)));
        assertEquals("9294727a3638bb1c13f48ef8158bfc9d", HEX.formatHex(new Md5Digester(filled(16, 0x0b)).hash(hiThere)));

        // ByteLookupTable computes SHA3-256, as the JDK comparison in hashRules shows.
        ByteLookupTable sha3 = new ByteLookupTable();
        sha3.update(abc, 0, 3);
        assertEquals("3a985da74fe225b2045c172d6bd390bd855f086e3e9d525b46bfe24511431532", HEX.formatHex(sha3.digest()));

        byte[] key = HEX.parseHex("0123456712345678234567893456789a");
        byte[] data = "a message of twenty-one".getBytes();
        byte[] mac = new KeyedHashAdapter(key, data, 0, data.length).process();
        byte[] sealed = new KeyedCipherAdapter(key, data, 0, data.length, 32).process();
        // The last 8 bytes of the KeyedCipherAdapter output equal the KeyedHashAdapter result for
        // the same key and data.
        assertArrayEquals(Arrays.copyOfRange(sealed, sealed.length - 8, sealed.length), mac);
    }

    @Test
    public void hashRules() throws Exception {
        // An 80-byte key, longer than the 64-byte MD5 block.
        Md5Digester md5 = new Md5Digester(filled(80, 0xaa));
        byte[] text = "Test Using Larger Than Block-Size Key - Hash Key First".getBytes();
        assertEquals("6b1ab7fe4bd7bf8f0b62e6ce61b9d0cd", HEX.formatHex(md5.hash(text)));
        // The second call gives the same digest, so hash keeps no state between calls.
        assertEquals("6b1ab7fe4bd7bf8f0b62e6ce61b9d0cd", HEX.formatHex(md5.hash(text)));

        ByteLookupTable first = new ByteLookupTable();
        first.update("ab".getBytes(), 0, 2);
        // The clone continues from "ab" on its own: first ends as abc, the copy as abx.
        ByteLookupTable copy = (ByteLookupTable) first.clone();
        first.update("c".getBytes(), 0, 1);
        copy.update("x".getBytes(), 0, 1);
        assertEquals("3a985da74fe225b2045c172d6bd390bd855f086e3e9d525b46bfe24511431532", HEX.formatHex(first.digest()));
        assertArrayEquals(MessageDigest.getInstance("SHA3-256").digest("abx".getBytes()), copy.digest());
    }
}
