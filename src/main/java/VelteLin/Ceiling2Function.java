/*
 * Returns Math.ceil of the value single reads from the parameters.
 */
package VelteLin;

public class Ceiling2Function extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return number(Math.ceil(single(params)));
	}
}
