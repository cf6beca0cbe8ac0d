/*
 * Checks the SQL scalar functions by looking each one up by name in FormatterRegistry, creating it
 * and calling evaluate with text arguments. Most checks are rows in a table: function name,
 * expected result, then the arguments. The other checks cover the exact FunctionException messages
 * for a wrong argument count or a bad value. One more check parses a statement with an unclosed
 * quote and reads its error text.
 */
package VelteLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class SqlFunctionsTest {

	/**
	 * The registry key is the name with "RSSBUS.FORMATTERS." in front. The class found needs a
	 * no-argument constructor and must implement SqlFunction, or the cast fails.
	 */
	static String eval(String name, String... args) throws Exception {
		Class c = FormatterRegistry.findFormatter("RSSBUS.FORMATTERS." + name);
		return ((SqlFunction) c.getDeclaredConstructor().newInstance()).evaluate(args);
	}

	/**
	 * A row such as {"LOG", "3", "8", "2"} calls eval("LOG", "8", "2") and expects "3". A null in
	 * the second slot means evaluate must return null. The assertion message names the function
	 * and its arguments, so a failing row can be found.
	 */
	static void check(String[][] cases) throws Exception {
		for (String[] c : cases) {
			String[] args = new String[c.length - 2];
			System.arraycopy(c, 2, args, 0, args.length);
			assertEquals(c[0] + " " + String.join(",", args), c[1], eval(c[0], args));
		}
	}

	/**
	 * Passes only when evaluate throws FunctionException with exactly this message. A normal
	 * return fails with the function name, and any other exception makes the test error out.
	 */
	static void refused(String message, String name, String... args) throws Exception {
		try {
			eval(name, args);
			fail(name);
		} catch (FunctionException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void registryFunctionsEvaluate() throws Exception {
		assertEquals("abc", eval("CONCAT", "a", "b", "c"));
		// Only the shape yyyy-MM-dd HH:mm:ss.SSS is checked, because the value depends on the
		// clock.
		assertTrue(eval("CURRENT_TIMESTAMP").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
		refused("No parameters are accepted.", "CURRENT_TIMESTAMP", "x");
	}

	@Test
	public void mathFunctions() throws Exception {
		// ROUND2 with a nonzero third argument cuts instead of rounding: 2.567 to 2 places gives
		// 2.56. STR pads to a width of 10 by default: "123.45" becomes seven spaces then "123".
		// When the number cannot fit the width, STR gives stars of that width, so 12345 with width
		// 3 gives "***".
		check(new String[][] { { "ABS2", "2.5", "-2.5" }, { "ABS2", "3", "3" }, { "ACOS", "0", "1" },
				{ "ACOS", "1.5707963267948966", "0" }, { "ASIN", "0", "0" }, { "ASIN", "1.5707963267948966", "1" },
				{ "ATAN", "0", "0" }, { "ATAN", "0.7853981633974483", "1" }, { "ATN2", "0.7853981633974483", "1", "1" },
				{ "ATN2", "3.141592653589793", "0", "-1" }, { "CEILING2", "3", "2.3" }, { "CEILING2", "-2", "-2.3" },
				{ "COS", "1", "0" }, { "COS", "-1", "3.141592653589793" }, { "COT", "0.6420926159343306", "1" },
				{ "DEGREES", "180", "3.141592653589793" }, { "DEGREES", "57.29577951308232", "1" }, { "EXP", "1", "0" },
				{ "EXP", "2.7182818284590455", "1" }, { "FLOOR2", "2", "2.7" }, { "FLOOR2", "-3", "-2.3" },
				{ "LOG", "0", "1" }, { "LOG", "3", "8", "2" }, { "LOG10", "2", "100" }, { "LOG10", "0", "1" },
				{ "PI", "3.141592653589793" }, { "POWER", "1024", "2", "10" }, { "POWER", "3", "9", "0.5" },
				{ "RADIANS", "3.141592653589793", "180" }, { "RADIANS", "0", "0" }, { "ROUND2", "123.45", "123.4545", "2" },
				{ "ROUND2", "120", "123.45", "-1" }, { "ROUND2", "151", "150.75", "0" }, { "ROUND2", "2.56", "2.567", "2", "1" },
				{ "SIGN", "-1", "-5" }, { "SIGN", "0", "0" }, { "SIN", "0", "0" }, { "SIN", "1", "1.5707963267948966" },
				{ "SQRT2", "4", "16" }, { "SQRT2", "1.4142135623730951", "2" }, { "SQUARE", "9", "3" },
				{ "SQUARE", "2.25", "-1.5" }, { "TAN", "0", "0" }, { "TAN", "1.5574077246549023", "1" },
				{ "STR", " 123.5", "123.45", "6", "1" }, { "STR", "       123", "123.45" }, { "STR", "***", "12345", "3" },
				{ "STR", "123.5", "123.45", "5", "3" } });
		// The same seed must give the same value. With no seed, the value must lie in [0, 1).
		assertEquals(eval("RAND2", "7"), eval("RAND2", "7"));
		double r = Double.parseDouble(eval("RAND2"));
		assertTrue(r >= 0 && r < 1);
	}

	@Test
	public void stringFunctions() throws Exception {
		// Null results are expected for ASCII of "", CHAR2 of 300, QUOTENAME with the quote "a",
		// REPLICATE with -1 and STUFF starting past the end. REPLACE2 ignores case ("abcABC" gives
		// "axcAxC") and takes "$1" literally. CHARINDEX from position 3 finds "B" in "abcb" at 4.
		// SUBSTRING2 from 0 with length 2 gives only "a". LEN drops trailing spaces but keeps
		// leading ones.
		check(new String[][] { { "ASCII", "65", "AB" }, { "ASCII", null, "" }, { "CHAR2", "A", "65" }, { "CHAR2", null, "300" },
				{ "CHARINDEX", "2", "b", "abcb" }, { "CHARINDEX", "4", "B", "abcb", "3" }, { "CHARINDEX", "0", "z", "abc" },
				{ "ISNULL", "x", null, "x" }, { "ISNULL", "a", "a", "x" }, { "LEFT", "abc", "abcdef", "3" }, { "LEFT", "ab", "ab", "5" },
				{ "LEN", "3", "abc  " }, { "LEN", "3", "  a" }, { "LOWER", "abc", "AbC" }, { "UPPER", "ABC", "AbC" },
				{ "LTRIM", "a ", "  a " }, { "RTRIM", "  a", "  a " }, { "NCHAR", "\u20ac", "8364" }, { "NCHAR", "A", "65" },
				{ "PATINDEX", "3", "%ter%", "interesting" }, { "PATINDEX", "3", "%[0-9]%", "ab1c" }, { "PATINDEX", "0", "ab%", "xab" },
				{ "PATINDEX", "3", "%_b", "abab" }, { "QUOTENAME", "[a]]b]", "a]b" }, { "QUOTENAME", "\"x\"", "x", "\"" },
				{ "QUOTENAME", "(x))y)", "x)y", "(" }, { "QUOTENAME", null, "x", "a" }, { "REPLACE2", "axcAxC", "abcABC", "b", "x" },
				{ "REPLACE2", "a$1", "a.", ".", "$1" }, { "REPLICATE", "ababab", "ab", "3" }, { "REPLICATE", null, "a", "-1" },
				{ "REVERSE", "cba", "abc" }, { "REVERSE", "", "" }, { "RIGHT", "ef", "abcdef", "2" }, { "RIGHT", "ab", "ab", "5" },
				{ "SOUNDEX", "R163", "Robert" }, { "SOUNDEX", "S530", "Smith" }, { "SPACE", "   ", "3" }, { "SPACE", "", "0" },
				{ "STUFF", "aijklmnef", "abcdef", "2", "3", "ijklmn" }, { "STUFF", null, "abc", "5", "1", "x" },
				{ "SUBSTRING2", "bcd", "abcdef", "2", "3" }, { "SUBSTRING2", "a", "abc", "0", "2" }, { "TOSTRING", "5", "5" },
				{ "TOSTRING", "ab", "ab" }, { "UNICODE", "233", "\u00e9" }, { "UNICODE", "65", "A" } });
	}

	/**
	 * The timeout stops the test if the unclosed quote makes parsing loop. The "{1}" in the
	 * statement must appear in the message as written, not be filled in as a placeholder.
	 */
	@Test(timeout = 5000)
	public void errorTextKeepsBracesOfTheStatement() throws Exception {
		try {
			SqlStatement.parse("select a from t where b = '{1}", new String[0], "NULL");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("Statement:select a from t where b = '{1}"));
		}
	}

	@Test
	public void argumentAndValueErrors() throws Exception {
		// Messages use the function name in lower case. A fixed count reads "requires N
		// argument(s)", and a range reads "requires 2 to 3 arguments". Text that is not a number
		// is reported as a varchar-to-float conversion error.
		refused("The abs2 function requires 1 argument(s).", "ABS2", "1", "2");
		refused("The round2 function requires 2 to 3 arguments.", "ROUND2", "1");
		refused("The pi function requires 0 argument(s).", "PI", "1");
		refused("An invalid floating point operation occurred.", "SQRT2", "-1");
		refused("Error converting data type varchar to float: abc", "SIN", "abc");
		refused("Invalid length parameter passed to the left function.", "LEFT", "abc", "-1");
		refused("Invalid length parameter passed to the substring2 function.", "SUBSTRING2", "abc", "1", "-1");
	}
}
