/*
 * Returns the tangent of the single numeric argument, taken in radians as Math.tan does.
 */
package VelteLin;

public class TanFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return number(Math.tan(single(params)));
	}
}
