/*
 * Returns 1 / Math.tan of the argument, so zero gives Infinity.
 */
package VelteLin;

public class CotFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return number(1 / Math.tan(single(params)));
	}
}
