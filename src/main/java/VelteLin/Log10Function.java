/*
 * Returns the base-10 logarithm of a single numeric argument, formatted through number.
 */
package VelteLin;

public class Log10Function extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return number(Math.log10(single(params)));
	}
}
