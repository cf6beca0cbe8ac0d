/*
 * Returns the character code of the first character of its one argument, or null when that
 * argument is empty.
 */
package VelteLin;

public class AsciiFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String s = args(params, 1, 1)[0];
		return s.length() == 0 ? null : String.valueOf((int) s.charAt(0));
	}
}
