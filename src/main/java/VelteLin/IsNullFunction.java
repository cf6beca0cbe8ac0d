/*
 * Takes exactly two arguments and returns the second when the first is null, otherwise the first.
 */
package VelteLin;

public class IsNullFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 2);
		return a[0] == null ? a[1] : a[0];
	}
}
