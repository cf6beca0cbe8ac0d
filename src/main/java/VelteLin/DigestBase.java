/*
 * A HashBase built from an algorithm name and a key, adding nothing of its own.
 */
package VelteLin;

public class DigestBase extends HashBase {

    public DigestBase(String algorithm, byte[] key) throws CryptoException {
        super(algorithm, key);
    }
}
