/*
 * Returns DateValue.name of the first argument's part for the second's date.
 */
package VelteLin;

public class DateNameFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 2);
		return date(a[1]).name(part(a[0]));
	}
}
