package VelteLin;

/**
 * An AsnException for encoding, passing on a numeric code and a message.
 */
class EncodeException extends AsnException {

	public EncodeException(int code, String message) {
		super(code, message);
	}
}
