/*
 * FunctionException subtype that passes a string error code and a message to its superclass.
 */
package VelteLin;

public class OpsException extends FunctionException {
	public OpsException(String errorCode, String message) {
		super(errorCode, message);
	}
}
