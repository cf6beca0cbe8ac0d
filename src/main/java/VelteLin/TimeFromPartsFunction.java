/*
 * Formats the first three values as HH:mm:ss on a 1900-01-01 date, then appends fraction of the
 * last two.
 */
package VelteLin;

public class TimeFromPartsFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		int[] v = ints(params, 5);
		return fromParts(new int[] { 1900, 1, 1, v[0], v[1], v[2], 0 }).format("HH:mm:ss") + fraction(v[3], v[4]);
	}
}
