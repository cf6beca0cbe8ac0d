package VelteLin;

public class OpsException extends Exception {
	private String errorCode;

	public OpsException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
