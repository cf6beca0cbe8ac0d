/*
 * Returns the current date and time from now, passing true and DateValue.DATETIME2.
 */
package VelteLin;

public class SysUtcDateTimeFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return now(params, true, DateValue.DATETIME2);
	}
}
