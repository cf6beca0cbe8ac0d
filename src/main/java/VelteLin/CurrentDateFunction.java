/*
 * Returns what the inherited now gives for DATE, passing false first.
 */
package VelteLin;

public class CurrentDateFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return now(params, false, DateValue.DATE);
	}
}
