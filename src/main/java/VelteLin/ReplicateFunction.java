/*
 * Repeats the first argument the given number of times; a negative count returns null.
 */
package VelteLin;

public class ReplicateFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 2);
		int n = integer(a[1]);
		return n < 0 ? null : a[0].repeat(n);
	}
}
