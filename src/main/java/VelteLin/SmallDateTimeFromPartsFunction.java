/*
 * Builds a date-time from exactly five integer parts, with seconds and fraction passed as 0, and
 * formats it to whole seconds.
 */
package VelteLin;

public class SmallDateTimeFromPartsFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return fromParts(ints(params, 5)).format("yyyy-MM-dd HH:mm:ss");
	}
}
