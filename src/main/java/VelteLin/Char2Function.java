/*
 * Returns the character for a code from 0 to 255; other codes give null.
 */
package VelteLin;

public class Char2Function extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		int code = integer(args(params, 1, 1)[0]);
		return code < 0 || code > 255 ? null : String.valueOf((char) code);
	}
}
