/*
 * Creates a SHA384 digest through DigestBase, with no key by default or with an optional key.
 */
package VelteLin;

public class Sha384Hash extends DigestBase {

    public Sha384Hash() throws CryptoException {
        this(null);
    }

    public Sha384Hash(byte[] key) throws CryptoException {
        super("SHA384", key);
    }
}
