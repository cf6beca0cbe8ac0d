/*
 * Static helpers that forward to inherited XteaCipher routines, fixing the last argument of
 * encipher to 1.
 */
package VelteLin;

class CipherUtils extends XteaCipher {

    static void expandKey(byte[] keyBytes, int[] key) {
        unpackKey(keyBytes, key);
    }

    static void encryptBlock(byte[] block, int[] key, int rounds) {
        encipher(block, key, rounds, 1);
    }
}
