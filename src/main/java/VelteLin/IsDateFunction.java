package VelteLin;

import java.text.ParseException;

/**
 * Returns "1" when the argument parses as a date in the current execution context, and "0"
 * otherwise.
 */
public class IsDateFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String value = args(params, 1, 1)[0];
		try {
			Utils.toDate(value, ExecutionContext.current(), null);
			return "1";
		} catch (ParseException e) {
			return "0";
		}
	}
}
