package VelteLin;

public class FunctionException extends OpsException {

	public FunctionException(String errorCode, String message) {
		super(errorCode, message);
	}
}
