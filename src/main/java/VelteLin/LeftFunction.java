/*
 * Returns the first n characters of the first argument, with n taken from the second. An n past
 * the end returns the whole string.
 */
package VelteLin;

public class LeftFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 2);
		return a[0].substring(0, Math.min(length(a[1]), a[0].length()));
	}
}
