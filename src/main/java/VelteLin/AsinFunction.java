/*
 * Returns Math.asin of the value single reads from the parameters.
 */
package VelteLin;

public class AsinFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return number(Math.asin(single(params)));
	}
}
