/*
 * Puts a[3] in place of length characters from a 1-based start, so "abcdef", 2, 3, "XY" gives
 * "aXYef". A start outside the text or a negative length gives null.
 */
package VelteLin;

public class StuffFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 4, 4);
		int start = integer(a[1]);
		int length = integer(a[2]);
		if (start < 1 || start > a[0].length() || length < 0) {
			return null;
		}
		return a[0].substring(0, start - 1) + a[3] + a[0].substring(Math.min(start - 1 + length, a[0].length()));
	}
}
