/*
 * Returns the year of the single date argument as text.
 */
package VelteLin;

public class Year2Function extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return String.valueOf(date(args(params, 1, 1)[0]).get(DateValue.YEAR));
	}
}
