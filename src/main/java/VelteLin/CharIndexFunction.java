/*
 * Finds the first argument in the second ignoring case, from an optional 1-based start; 0 means
 * absent.
 */
package VelteLin;

public class CharIndexFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 3);
		int start = a.length > 2 ? Math.max(integer(a[2]), 1) : 1;
		return String.valueOf(a[1].toLowerCase().indexOf(a[0].toLowerCase(), start - 1) + 1);
	}
}
