package VelteLin;

<<<<<<< HEAD
public class FunctionException extends Exception
{
=======
public class FunctionException extends Exception {
	private String errorCode;

	public FunctionException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
>>>>>>> ops
}
