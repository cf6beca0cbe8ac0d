/*
 * Returns the sine of its single argument, taken as radians.
 */
package VelteLin;

public class SinFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return number(Math.sin(single(params)));
	}
}
