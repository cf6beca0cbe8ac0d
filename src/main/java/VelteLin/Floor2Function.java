/*
 * SQL function that rounds its single numeric argument down, toward negative infinity.
 */
package VelteLin;

public class Floor2Function extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return number(Math.floor(single(params)));
	}
}
