/*
 * Formats the date built from three integer parts as yyyy-MM-dd.
 */
package VelteLin;

public class DateFromPartsFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return fromParts(ints(params, 3)).format(DateValue.DATE);
	}
}
