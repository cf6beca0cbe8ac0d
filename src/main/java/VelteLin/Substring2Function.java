/*
 * Takes length characters from a 1-based start, clamped to the text. For example, "hello" with
 * start 0 and length 3 gives from 0 and end 2, so "he".
 */
package VelteLin;

public class Substring2Function extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 3, 3);
		int start = integer(a[1]);
		int length = length(a[2]);
		int from = Math.min(Math.max(start, 1) - 1, a[0].length());
		return a[0].substring(from, Math.max(from, Math.min(start - 1 + length, a[0].length())));
	}
}
