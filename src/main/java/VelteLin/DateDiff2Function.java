/*
 * Counts part boundaries from the second argument's date to the third's.
 */
package VelteLin;

public class DateDiff2Function extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 3, 3);
		return String.valueOf(date(a[1]).diff(part(a[0]), date(a[2])));
	}
}
