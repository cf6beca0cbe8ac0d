/*
 * Returns -1, 0 or 1 according to the sign of its single numeric argument.
 */
package VelteLin;

public class SignFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return number(Math.signum(single(params)));
	}
}
