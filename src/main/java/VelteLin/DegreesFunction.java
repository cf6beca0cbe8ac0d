/*
 * SQL function that converts its single numeric argument from radians to degrees and returns it
 * through number().
 */
package VelteLin;

public class DegreesFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return number(Math.toDegrees(single(params)));
	}
}
