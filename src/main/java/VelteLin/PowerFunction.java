/*
 * Takes exactly two numeric arguments and returns the first raised to the power of the second.
 */
package VelteLin;

public class PowerFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 2);
		return number(Math.pow(num(a[0]), num(a[1])));
	}
}
