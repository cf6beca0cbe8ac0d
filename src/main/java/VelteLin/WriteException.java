/*
 * Defines a CoreException subclass carrying a numeric code and a message.
 */
package VelteLin;

public class WriteException extends CoreException {

    public WriteException(int code, String message) {
        super(code, message);
    }
}
