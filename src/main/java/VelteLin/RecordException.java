/*
 * An unchecked exception with an optional numeric code, left at 0 when none is given.
 */
package VelteLin;

public class RecordException extends RuntimeException {

	int code;

	public RecordException(String message) {
		super(message);
	}

	public RecordException(int code, String message) {
		super(message);
		this.code = code;
	}
}
