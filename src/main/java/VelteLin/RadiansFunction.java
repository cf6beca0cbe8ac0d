/*
 * Converts its single numeric argument from degrees to radians.
 */
package VelteLin;

public class RadiansFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return number(Math.toRadians(single(params)));
	}
}
