/*
 * Returns the first code point of the argument as decimal text, or null for empty text.
 */
package VelteLin;

public class UnicodeFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String s = args(params, 1, 1)[0];
		return s.length() == 0 ? null : String.valueOf(s.codePointAt(0));
	}
}
