/*
 * Right-aligns a number, rounded half up, in a field of the given length (default 10) with the
 * given decimals (default 0, at most 16).
 */
package VelteLin;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StrFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 1, 3);
		int length = a.length > 1 ? integer(a[1]) : 10;
		int decimals = a.length > 2 ? Math.min(integer(a[2]), 16) : 0;
		String s;
		// Decimals drop one at a time until the text fits, and all asterisks show when nothing
		// fits; 123.456 with length 5 and 2 decimals tries 123.46, then 123.5 fits.
		do {
			s = new BigDecimal(Double.toString(num(a[0]))).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
		} while (s.length() > length && decimals-- > 0);
		return s.length() > length ? "*".repeat(length) : " ".repeat(length - s.length()) + s;
	}
}
