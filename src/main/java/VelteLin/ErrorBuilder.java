/*
 * Builds a FunctionException; MessageFormat placeholders are filled only when arguments are given,
 * and with none the message stays as written.
 */
package VelteLin;

import java.text.MessageFormat;

public class ErrorBuilder {
	public static FunctionException create(String code, String message, Object[] args) {
		if (args.length > 0)
			message = MessageFormat.format(message, args);
		return new FunctionException(code, message);
	}
}
