/*
 * Checked exception that carries a string error code next to its message.
 */
package VelteLin;

public class FunctionException extends Exception {
	private String errorCode;

	public FunctionException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
