/*
 * Returns Math.atan2 of its two arguments, the first used as y.
 */
package VelteLin;

public class Atn2Function extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 2);
		return number(Math.atan2(num(a[0]), num(a[1])));
	}
}
