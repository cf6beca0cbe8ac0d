/*
 * Turns the Cipher into a javax.crypto decryptor, passing key, IV, mode and padding to its
 * constructor.
 */
package VelteLin;

public class DecryptCipher extends Cipher {

    public DecryptCipher(byte[] key, byte[] iv, int mode, int padding) throws CryptoException {
        super(javax.crypto.Cipher.DECRYPT_MODE, key, iv, mode, padding);
    }
}
