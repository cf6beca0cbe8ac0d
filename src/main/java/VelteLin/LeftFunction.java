package VelteLin;

public class LeftFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 2);
		int n = integer(a[1]);
		if (n < 0) {
			throw error("Invalid length parameter passed to the left function.");
		}
		return a[0].substring(0, Math.min(n, a[0].length()));
	}
}
