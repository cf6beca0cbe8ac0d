/*
 * Returns the length of its single argument after trailing spaces are removed, so ab followed by
 * two spaces gives 2.
 */
package VelteLin;

public class LenFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return String.valueOf(args(params, 1, 1)[0].replaceAll(" +$", "").length());
	}
}
