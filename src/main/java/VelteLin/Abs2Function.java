/*
 * Returns Math.abs of the value single reads from the parameters.
 */
package VelteLin;

public class Abs2Function extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return number(Math.abs(single(params)));
	}
}
