/*
 * Returns Math.acos of the value single reads from the parameters.
 */
package VelteLin;

public class AcosFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return number(Math.acos(single(params)));
	}
}
