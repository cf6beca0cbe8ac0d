/*
 * Implements the SQL CONCAT function by joining its string arguments end to end with no separator,
 * and supplies help markup listing the inputs.
 */
package VelteLin;

public class ConcatFunction extends SqlFunction implements Function {
	public String getInfo() {

		return new StringBuilder().append("<rsb:info title='CONCAT(").append(
				"string_value1, string_value2 [, string_valueN])'").append(
				" desc='Returns the string that is the concatenation of two"
						+ " or more string values.'>").append(
				"<ns prefix=SqlString        ").append(
				" name=http://www.vendor.example/formatters/string />").append(
				"<input name='string_value1' desc='The first string to be concatenated.' req=true/>")
				.append(
						"<input name='string_value2' desc='The second string to be concatenated.' req=true/>")
				.append(
						"<input name='*' desc='The arbitrary number of strings to be concatenated.' />")
				.append(
						"<output desc='The concatenated string.' /></rsb:info>")
				.toString();
	}

	@Override
	public String evaluate(String[] params) throws FunctionException {
		// Joins however many params arrive, in order, with an empty separator, so ("ab", "c", "d")
		// gives "abcd".
		return Utils.join("", params);
	}
}
