package VelteLin;

/**
 * A Cipher with its direction fixed to encryption.
 */
public class EncryptCipher extends Cipher {

    public EncryptCipher(byte[] key, byte[] iv, int mode, int padding) throws CryptoException {
        super(javax.crypto.Cipher.ENCRYPT_MODE, key, iv, mode, padding);
    }
}
