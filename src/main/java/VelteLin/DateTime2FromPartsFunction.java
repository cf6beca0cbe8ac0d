/*
 * Formats six integer parts to whole seconds, then appends what fraction makes from parts seven
 * and eight.
 */
package VelteLin;

public class DateTime2FromPartsFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		int[] v = ints(params, 8);
		String s = fromParts(new int[] { v[0], v[1], v[2], v[3], v[4], v[5], 0 }).format("yyyy-MM-dd HH:mm:ss");
		return s + fraction(v[6], v[7]);
	}
}
