package VelteLin;

/**
 * A checked exception that Cipher uses to wrap GeneralSecurityException failures.
 */
public class CryptoException extends Exception {

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }
}
