/*
 * Unchecked exception that keeps a numeric error code with its message.
 */
package VelteLin;

class AsnException extends RuntimeException {

	int code;

	public AsnException(int code, String message) {
		super(message);
		this.code = code;
	}
}
