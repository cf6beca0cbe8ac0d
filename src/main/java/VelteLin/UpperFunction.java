/*
 * Upper-cases the single argument by the default locale's rules.
 */
package VelteLin;

public class UpperFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return args(params, 1, 1)[0].toUpperCase();
	}
}
