/*
 * Returns its single numeric argument multiplied by itself.
 */
package VelteLin;

public class SquareFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		double v = single(params);
		return number(v * v);
	}
}
