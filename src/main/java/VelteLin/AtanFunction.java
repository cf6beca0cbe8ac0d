/*
 * Returns Math.atan of the value single reads from the parameters.
 */
package VelteLin;

public class AtanFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return number(Math.atan(single(params)));
	}
}
