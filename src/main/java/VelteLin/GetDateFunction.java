/*
 * Delegates to the inherited now helper with false and DateValue.DATETIME. GetUtcDateFunction
 * differs only by passing true.
 */
package VelteLin;

public class GetDateFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return now(params, false, DateValue.DATETIME);
	}
}
