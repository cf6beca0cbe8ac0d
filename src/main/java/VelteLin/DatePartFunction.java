/*
 * Returns the number for the first argument's part of the second's date.
 */
package VelteLin;

public class DatePartFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 2);
		return String.valueOf(date(a[1]).get(part(a[0])));
	}
}
