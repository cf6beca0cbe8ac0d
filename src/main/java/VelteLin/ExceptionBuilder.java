/*
 * Shortcut that builds a FunctionException with an unformatted message and no arguments.
 */
package VelteLin;

public class ExceptionBuilder extends ErrorBuilder {
	public static FunctionException build(String code, String message) {
		return create(code, message, new Object[0]);
	}
}
