package VelteLin;

public class Substring2Function extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 3, 3);
		int start = integer(a[1]);
		int length = integer(a[2]);
		if (length < 0) {
			throw error("Invalid length parameter passed to the substring function.");
		}
		int from = Math.min(Math.max(start, 1) - 1, a[0].length());
		return a[0].substring(from, Math.max(from, Math.min(start - 1 + length, a[0].length())));
	}
}
