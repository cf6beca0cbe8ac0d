/*
 * Formats the date-time built from seven integer parts with DATETIME.
 */
package VelteLin;

public class DateTimeFromPartsFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return fromParts(ints(params, 7)).format(DateValue.DATETIME);
	}
}
