/*
 * Reads one value out of a JSON string. It translates a dotted, bracketed path into the slash path
 * form that JsonPathParser resolves.
 */
package VelteLin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonExtractFunction extends SqlFunction implements Function {
	/**
	 * Each match is either .name (group 1) or [n] (group 2). Text that matches neither, such as a
	 * leading $, is skipped.
	 */
	private static final Pattern STEP = Pattern.compile("\\.([^.\\[]+)|\\[(\\d+)\\]");

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 2);
		StringBuffer path = new StringBuffer("/json");
		Matcher m = STEP.matcher(a[1]);
		while (m.find()) {
			// Input indexes are 0-based and parser indexes 1-based. For example, $.items[0].id
			// becomes /json/items/[1]/id.
			path.append(m.group(1) != null ? "/" + m.group(1) : "/[" + (Integer.parseInt(m.group(2)) + 1) + "]");
		}
		JsonPathParser parser = new JsonPathParser();
		try {
			parser.parse(a[0]);
			parser.setXPath(path.toString());
		} catch (Exception e) {
			// Both malformed JSON and a missing path are rethrown through wrap.
			throw wrap(e);
		}
		return parser.getValue();
	}
}
