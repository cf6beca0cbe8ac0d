package VelteLin;

public class ProviderException extends RuntimeException {

    private int code;

    public ProviderException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ProviderException(Exception cause) {
        super(cause.getMessage(), cause);
    }

    public int getCode() {
        return code;
    }
}
