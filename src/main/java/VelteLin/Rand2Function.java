/*
 * With a seed, returns the first double of a Random seeded by the seed's truncated integer, so
 * equal seeds repeat; without one, returns Math.random().
 */
package VelteLin;

import java.util.Random;

public class Rand2Function extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 0, 1);
		return number(a.length > 0 ? new Random(integer(a[0])).nextDouble() : Math.random());
	}
}
