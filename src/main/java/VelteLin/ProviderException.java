/*
 * A CoreException for provider errors; a wrapped exception keeps its code only when it is itself a
 * CoreException, otherwise the code is 0.
 */
package VelteLin;

public class ProviderException extends CoreException {

    public ProviderException(int code, String message) {
        super(code, message);
    }

    public ProviderException(Exception cause) {
        super(cause instanceof CoreException ? ((CoreException) cause).getCode() : 0, cause.getMessage(), cause);
    }
}
