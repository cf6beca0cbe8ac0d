/*
 * Adds a count of a date part to a date, given as part, count, date.
 */
package VelteLin;

public class DateAdd2Function extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 3, 3);
		return date(a[2]).add(part(a[0]), integer(a[1])).format(DateValue.DATETIME);
	}
}
