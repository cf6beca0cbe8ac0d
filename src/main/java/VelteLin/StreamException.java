/*
 * Defines an AsnException subclass carrying a numeric code and a message.
 */
package VelteLin;

class StreamException extends AsnException {

	public StreamException(int code, String message) {
		super(code, message);
	}
}
