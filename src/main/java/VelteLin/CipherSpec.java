/*
 * Sets fixed parameters for a 64-bit block cipher in the constructor, then builds encrypt or
 * decrypt ciphers from a caller's key and IV using the stored mode and padding. Random keys and
 * IVs are sized from the bit lengths set here.
 */
package VelteLin;

/**
 * Cipher parameters for a 64-bit block cipher with keys of 40 to 128 bits.
 */
public class CipherSpec extends CipherParams {

    public CipherSpec() {
        this.keySizes = new KeySize[]{new KeySize(40, 128, 8)};
        this.ivSizes = new KeySize[]{new KeySize(64, 64, 0)};
        this.blockSize = 64;
        this.ivLength = 64;
        this.keyLength = 128;
        this.mode = 1;
        this.padding = 1;
    }

    @Override
    public Cipher createEncryptor(byte[] key, byte[] iv) throws CryptoException {
        return new EncryptCipher(key, iv, this.mode, this.padding);
    }

    @Override
    public Cipher createDecryptor(byte[] key, byte[] iv) throws CryptoException {
        return new DecryptCipher(key, iv, this.mode, this.padding);
    }

    @Override
    public void generateKey() throws CryptoException {
        // The key length is stored in bits, so 128 / 8 yields a 16-byte random key.
        this.setKey(RandomBytes.generate(this.keyLength / 8));
    }

    @Override
    public void generateIv() throws CryptoException {
        // A 64-bit IV length becomes 8 random bytes, matching the block size.
        this.setIv(RandomBytes.generate(this.ivLength / 8));
    }

    @Override
    public void setIv(byte[] iv) throws CryptoException {
        super.setIv(iv);
    }
}
