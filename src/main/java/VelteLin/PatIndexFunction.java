/*
 * Takes exactly two arguments and returns TextMatcher.indexOf(second, first) as a decimal string.
 */
package VelteLin;

public class PatIndexFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 2);
		return String.valueOf(TextMatcher.indexOf(a[1], a[0]));
	}
}
