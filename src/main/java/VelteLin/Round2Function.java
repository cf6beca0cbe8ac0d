/*
 * Rounds the first argument to the scale given by the second, half up, or toward zero when a
 * nonzero third argument is given; scale -2 turns 1250 into 1300.
 */
package VelteLin;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Round2Function extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 3);
		RoundingMode mode = a.length > 2 && integer(a[2]) != 0 ? RoundingMode.DOWN : RoundingMode.HALF_UP;
		return number(new BigDecimal(Double.toString(num(a[0]))).setScale(integer(a[1]), mode).doubleValue());
	}
}
