/*
 * EOMONTH: adds the optional month offset (0 when it is left out) to the date, moves to that
 * month's last day, and returns it in the DATE format.
 */
package VelteLin;

public class EoMonthFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 1, 2);
		return date(a[0]).add(DateValue.MONTH, a.length > 1 ? integer(a[1]) : 0).endOfMonth().format(DateValue.DATE);
	}
}
