/*
 * Replaces every occurrence of the second argument in the first with the third, ignoring case.
 */
package VelteLin;

import java.util.regex.Pattern;
import java.util.regex.Matcher;

public class Replace2Function extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 3, 3);
		// An empty search string returns the input unchanged instead of matching between every
		// character.
		if (a[1].length() == 0) {
			return a[0];
		}
		// Quoting both parts makes regex metacharacters, and $ or \ in the replacement, count
		// literally.
		return Pattern.compile(Pattern.quote(a[1]), Pattern.CASE_INSENSITIVE).matcher(a[0]).replaceAll(Matcher.quoteReplacement(a[2]));
	}
}
