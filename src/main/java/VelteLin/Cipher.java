/*
 * Wraps a JCE RC2 cipher. Subclasses pick the direction, and transform runs one full pass over the
 * data.
 */
package VelteLin;

import java.security.GeneralSecurityException;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class Cipher {

    private javax.crypto.Cipher cipher;

    protected Cipher(int opmode, byte[] key, byte[] iv, int mode, int padding) throws CryptoException {
        // Mode 1 selects CBC and any other value ECB; padding 1 selects PKCS5 and any other value
        // none.
        String transformation = "RC2/" + (mode == 1 ? "CBC" : "ECB") + (padding == 1 ? "/PKCS5Padding" : "/NoPadding");
        try {
            cipher = javax.crypto.Cipher.getInstance(transformation);
            // The effective key size is the key's length in bits, so a 16-byte key gives 128. Only
            // CBC takes the IV.
            cipher.init(opmode, new SecretKeySpec(key, "RC2"),
                    mode == 1 ? new RC2ParameterSpec(key.length * 8, iv) : new RC2ParameterSpec(key.length * 8));
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }

    public byte[] transform(byte[] data) throws CryptoException {
        try {
            // Each call is a complete doFinal, so data is not carried over between calls.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }
}
