/*
 * Delegates to the inherited now helper with true and DateValue.DATETIME. GetDateFunction differs
 * only by passing false.
 */
package VelteLin;

public class GetUtcDateFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return now(params, true, DateValue.DATETIME);
	}
}
