/*
 * A ParamException subtype that passes its code and message straight to the parent constructor.
 */
package VelteLin;

public class ParameterException extends ParamException {

    public ParameterException(int code, String message) {
        super(code, message);
    }
}
