/*
 * Parses the first argument as an expression and evaluates it with an empty table; Double results
 * go through Utils.formatNumber, any other result through toString, and ExpressionException is
 * rethrown through wrap.
 */
package VelteLin;

public class Expr2Function extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		try {
			Object result = ExpressionParser.parse(args(params, 1, 1)[0]).evaluate(new String[0]);
			return result instanceof Double ? Utils.formatNumber((Double) result) : result.toString();
		} catch (ExpressionException e) {
			throw wrap(e);
		}
	}
}
