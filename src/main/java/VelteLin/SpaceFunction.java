/*
 * Returns the given number of spaces, or null for a negative count.
 */
package VelteLin;

public class SpaceFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		int n = integer(args(params, 1, 1)[0]);
		return n < 0 ? null : " ".repeat(n);
	}
}
