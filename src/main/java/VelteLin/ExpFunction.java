/*
 * SQL function that returns e raised to its single numeric argument, through number().
 */
package VelteLin;

public class ExpFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return number(Math.exp(single(params)));
	}
}
