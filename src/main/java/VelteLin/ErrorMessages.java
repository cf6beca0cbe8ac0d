package VelteLin;

public class ErrorMessages {
	public static FunctionException error(String code, String message, Object[] args) {
		return ErrorBuilder.create(code, message, args);
	}
}
