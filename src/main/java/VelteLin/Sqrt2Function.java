/*
 * Returns the square root; a negative input is reported as an invalid floating point operation.
 */
package VelteLin;

public class Sqrt2Function extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return number(Math.sqrt(single(params)));
	}
}
