package VelteLin;

public class OpsException extends Exception {
	private String source;

	public OpsException(String source, String message) {
		super(message);
		this.source = source;
	}

	public String getSource() {
		return source;
	}
}
