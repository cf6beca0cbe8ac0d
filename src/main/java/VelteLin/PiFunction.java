/*
 * Takes no arguments and returns Math.PI through the shared number formatting.
 */
package VelteLin;

public class PiFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		args(params, 0, 0);
		return number(Math.PI);
	}
}
