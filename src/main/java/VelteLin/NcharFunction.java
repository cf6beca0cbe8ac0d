/*
 * Returns the character for a Unicode code point as one or two chars, or null when the value is
 * negative or above 0x10FFFF. For example, 65 gives A.
 */
package VelteLin;

public class NcharFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		int code = integer(args(params, 1, 1)[0]);
		return code < 0 || code > Character.MAX_CODE_POINT ? null : new String(Character.toChars(code));
	}
}
