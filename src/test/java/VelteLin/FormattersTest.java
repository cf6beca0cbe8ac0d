/*
 * Checks the text that several formatters make from values, including rounding, defaults for null
 * parameters, HTML output and ToDateFunction's output and input patterns.
 */
package VelteLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class FormattersTest {

	@Test
	public void formattersTurnValuesIntoText() throws Exception {
		assertEquals("2.5", new AbsFunction().formatValue("-2.5", new String[0]));
		assertEquals("3.14", new DecimalFormatFunction().formatValue("3.14159", new String[] { "2" }));
		// & stays raw here, unlike in the attribute table below.
		assertEquals("<i>a & b</i>", new ItalicFormatter().formatValue("a & b", null));
		// Only an output pattern is given, so the input is read without one; in the next case a
		// second parameter names the input pattern.
		assertEquals("01/31/24 10:05", new ToDateFunction().formatValue("2024-01-31 10:05:00", new String[] { "MM/dd/yy HH:mm" }));
		assertEquals("2024-01-31", new ToDateFunction().formatValue("31.01.2024", new String[] { "yyyy-MM-dd", "dd.MM.yyyy" }));

		AttributedItem item = new AttributedItem();
		item.getAttributes().add("b", "x<y");
		item.getAttributes().add("a", "1");
		item.getAttributes().add("a", "2");
		// Attributes come out ordered by name though b was added first; a repeated name becomes a
		// nested table with one row per value, and values are HTML-escaped.
		assertEquals("<table><tr><td>a</td><td><table><tr><td>1</td></tr><tr><td>2</td></tr></table></td></tr>"
				+ "<tr><td>b</td><td>x&lt;y</td></tr></table>", new ItemAttributeFormatter().format(item, new String[0]));
	}

	@Test
	public void numberRulesRoundAndDefault() throws Exception {
		// 2.5 at zero decimals rounds up to 3.
		assertEquals("3", new DecimalFormatFunction().formatValue("2.5", new String[] { "0" }));
		// A null parameter array gives grouping and two decimals.
		assertEquals("1,234.50", new DecimalFormatFunction().formatValue("1234.5", null));
		// Text that is not a number yields 0.
		assertEquals("0", new AbsFunction().formatValue("not a number", null));
	}

	@Test
	public void toDateFormatsAndErrors() throws Exception {
		ToDateFunction f = new ToDateFunction();
		assertEquals("31.01.2024", f.formatValue("31.01.2024", new String[] { "", "dd.MM.yyyy" }));
		// The "file" output pattern turns a date into an integer, and after "s" as the input
		// pattern it reads that integer back to the same instant.
		assertEquals("133485408000000000", f.formatValue("2024-01-01", new String[] { "file" }));
		assertEquals("2024-01-01T00:00:00", f.formatValue("133485408000000000", new String[] { "s", "file" }));
		assertEquals("Wednesday, January 31, 2024 2:05 PM", f.formatValue("2024-01-31T14:05:00.1234567", new String[] { "f" }));
		// fff keeps the first three fraction digits, dropping 4567, and \' gives a literal quote.
		assertEquals("14:05:00.123 'x'", f.formatValue("2024-01-31 14:05:00.1234567", new String[] { "HH:mm:ss.fff \\'x\\'" }));
		try {
			// With "d" and no input pattern, the dd.MM.yyyy text fails with error code todate.
			f.formatValue("31.01.2024", new String[] { "d" });
			fail();
		} catch (FunctionException e) {
			assertEquals("todate", e.getErrorCode());
		}
	}
}
