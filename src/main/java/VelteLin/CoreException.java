package VelteLin;

import java.io.IOException;

public class CoreException extends RuntimeException {

    private int code;

    public CoreException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CoreException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static String describe(IOException e) {
        String msg = e.getMessage();
        if (msg == null || msg.length() == 0) {
            return e.getClass().getName();
        }
        return msg;
    }
}
