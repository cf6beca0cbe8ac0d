/*
 * An exception with a numeric code and message; both go unchanged to CoreException.
 */
package VelteLin;

public class ParamException extends CoreException {

    public ParamException(int code, String message) {
        super(code, message);
    }
}
