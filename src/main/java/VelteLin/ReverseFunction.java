/*
 * Returns its single argument with the characters in reverse order.
 */
package VelteLin;

public class ReverseFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return new StringBuffer(args(params, 1, 1)[0]).reverse().toString();
	}
}
