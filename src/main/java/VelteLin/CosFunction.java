/*
 * Returns Math.cos of the value single reads from the parameters.
 */
package VelteLin;

public class CosFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return number(Math.cos(single(params)));
	}
}
