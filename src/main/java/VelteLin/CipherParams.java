/*
 * Keeps a key and IV and builds encryptors and decryptors from them. The no-argument create
 * methods first fill any missing key or IV through the abstract generators, then call the abstract
 * two-argument versions. setKey and setIv accept a value only when one of the subclass's KeySize
 * entries allows its bit length.
 */
package VelteLin;

public abstract class CipherParams {

    protected KeySize[] keySizes;
    protected KeySize[] ivSizes;
    protected int blockSize;
    protected int ivLength;
    protected int keyLength;
    protected int mode;
    protected int padding;
    private byte[] key;
    private byte[] iv;

    public abstract Cipher createEncryptor(byte[] key, byte[] iv) throws CryptoException;

    public abstract Cipher createDecryptor(byte[] key, byte[] iv) throws CryptoException;

    public abstract void generateKey() throws CryptoException;

    public abstract void generateIv() throws CryptoException;

    public Cipher createEncryptor() throws CryptoException {
        prepare();
        return createEncryptor(key, iv);
    }

    public Cipher createDecryptor() throws CryptoException {
        prepare();
        return createDecryptor(key, iv);
    }

    private void prepare() throws CryptoException {
        if (key == null) {
            generateKey();
        }
        if (iv == null) {
            generateIv();
        }
    }

    public void setKey(byte[] key) throws CryptoException {
        check(keySizes, key, "key");
        this.key = key;
        // Stored in bits, e.g. a 16-byte key gives 128.
        this.keyLength = key.length * 8;
    }

    public void setIv(byte[] iv) throws CryptoException {
        check(ivSizes, iv, "IV");
        this.iv = iv;
    }

    private static void check(KeySize[] sizes, byte[] value, String name) throws CryptoException {
        // sizes must be non-null; with no allowing entry, or an empty array, CryptoException names
        // the bit length.
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i].allows(value.length * 8)) {
                return;
            }
        }
        throw new CryptoException("Invalid " + name + " size: " + value.length * 8 + " bits.");
    }
}
