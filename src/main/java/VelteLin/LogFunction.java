/*
 * Computes ln(a) / ln(b) with a second argument, otherwise ln(a). For example, 8 and 2 give ln 8 /
 * ln 2, which is 3.
 */
package VelteLin;

public class LogFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 1, 2);
		return number(Math.log(num(a[0])) / (a.length > 1 ? Math.log(num(a[1])) : 1));
	}
}
