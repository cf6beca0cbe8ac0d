/*
 * Wraps a name in a chosen pair of quote characters, doubling each closing character inside it.
 */
package VelteLin;

public class QuoteNameFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 1, 2);
		// Either half of a pair picks it: "]" is index 1, giving "[" and "]", so "a]b" becomes
		// "[a]]b]"; unknown characters or names over 128 characters return null.
		int i = "[]()<>{}'\"`".indexOf(a.length > 1 ? a[1] : "[");
		if (i < 0 || a[0].length() > 128) {
			return null;
		}
		char close = "]]))>>}}'\"`".charAt(i);
		return "[[((<<{{'\"`".charAt(i) + a[0].replace("" + close, "" + close + close) + close;
	}
}
