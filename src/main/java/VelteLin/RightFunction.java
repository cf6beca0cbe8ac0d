package VelteLin;

public class RightFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 2);
		int n = integer(a[1]);
		if (n < 0) {
			throw error("Invalid length parameter passed to the right function.");
		}
		return a[0].substring(Math.max(a[0].length() - n, 0));
	}
}
