package VelteLin;

import java.text.MessageFormat;

public class ErrorMessages {

	public static FunctionException error(String name, String message, Object[] args) {
		return new FunctionException(name, MessageFormat.format(message, args));
	}
}
