/*
 * CoreException subtype that passes a numeric code and a message to its superclass.
 */
package VelteLin;

public class OpmlException extends CoreException {

    public OpmlException(int code, String message) {
        super(code, message);
    }
}
