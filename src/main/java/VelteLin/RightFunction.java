/*
 * Returns the last n characters, or the whole string when it is shorter; a negative n raises an
 * error.
 */
package VelteLin;

public class RightFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 2);
		return a[0].substring(Math.max(a[0].length() - length(a[1]), 0));
	}
}
