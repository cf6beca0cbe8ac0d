/*
 * Tests for the date, format, extract and loader functions. Each check row gives a function name,
 * the expected text, then the arguments, and each refused call gives the expected error message,
 * then the function and its arguments. The current-time functions are only checked against
 * patterns because their values change.
 */
package VelteLin;

import static org.junit.Assert.*;
import static VelteLin.SqlFunctionsTest.*;

import org.junit.Test;

public class DateFunctionsTest {

	@Test
	public void dateFunctions() throws Exception {
		// Adding months or quarters past the end of a month keeps to the last day. For example
		// 2024-01-31 plus 1 month is 2024-02-29, and 2024-11-30 plus 1 quarter is 2025-02-28.
		// DATEDIFF2 counts boundaries crossed, so 2023-12-31 to 2024-01-01 is one year. Weeks
		// start on Sunday, so Saturday 2024-01-06 to Sunday is 1 week and Sunday to the next
		// Saturday is 0. In DATETIME2FROMPARTS the fraction 5 is scaled by the last argument,
		// giving .5 with 1 and .05 with 2.
		check(new String[][] { { "DATEADD2", "2024-02-29 00:00:00.000", "month", "1", "2024-01-31" },
				{ "DATEADD2", "2025-02-28 10:00:00.000", "qq", "1", "2024-11-30 10:00" },
				{ "DATEADD2", "2024-01-01 01:30:00.000", "mi", "90", "2024-01-01" },
				{ "DATEADD2", "2024-01-15 00:00:00.000", "wk", "2", "2024-01-01" },
				{ "DATEDIFF2", "60", "day", "2024-01-01", "2024-03-01" }, { "DATEDIFF2", "1", "yy", "2023-12-31", "2024-01-01" },
				{ "DATEDIFF2", "1", "week", "2024-01-06", "2024-01-07" }, { "DATEDIFF2", "0", "week", "2024-01-07", "2024-01-13" },
				{ "DATEDIFF2", "1", "month", "2024-01-31", "2024-02-01" }, { "DATEDIFF2", "1", "hh", "2024-01-01 23:59", "2024-01-02" },
				{ "DATEDIFF2", "-2", "quarter", "2024-07-01", "2024-03-31" }, { "DATEDIFF2", "1500", "ms", "2024-01-01", "2024-01-01T00:00:01.5" },
				{ "DATEPART", "2", "wk", "2024-01-07" }, { "DATEPART", "53", "week", "2024-12-31" }, { "DATEPART", "4", "dw", "2024-01-31" },
				{ "DATEPART", "366", "dy", "2024-12-31" }, { "DATEPART", "3", "q", "2024-08-01" }, { "DATEPART", "59", "ss", "2024-08-01 10:20:59" },
				{ "DATENAME", "January", "month", "2024-01-31" }, { "DATENAME", "Wednesday", "weekday", "2024-01-31" },
				{ "DATENAME", "31", "dd", "2024-01-31" }, { "DAY2", "29", "2024-02-29 10:00:00" }, { "DAY2", "1", "03/01/2024" },
				{ "MONTH2", "2", "2024-02-29" }, { "MONTH2", "12", "12/31/1999" }, { "YEAR2", "2024", "2024-02-29" },
				{ "YEAR2", "1999", "Fri, 31 Dec 1999 23:00:00 GMT" }, { "EOMONTH", "2024-02-29", "2024-02-10" },
				{ "EOMONTH", "2024-02-29", "2024-01-31", "1" }, { "EOMONTH", "2023-11-30", "2023-12-15", "-1" },
				{ "DATEFROMPARTS", "2024-02-29", "2024", "2", "29" }, { "DATEFROMPARTS", "0001-01-01", "1", "1", "1" },
				{ "DATETIMEFROMPARTS", "2010-12-31 23:59:59.000", "2010", "12", "31", "23", "59", "59", "0" },
				{ "DATETIMEFROMPARTS", "2010-12-31 23:59:59.100", "2010", "12", "31", "23", "59", "59", "100" },
				{ "DATETIME2FROMPARTS", "2011-08-15 14:23:44.5", "2011", "8", "15", "14", "23", "44", "5", "1" },
				{ "DATETIME2FROMPARTS", "2011-08-15 14:23:44.05", "2011", "8", "15", "14", "23", "44", "5", "2" },
				{ "SMALLDATETIMEFROMPARTS", "2010-12-31 23:59:00", "2010", "12", "31", "23", "59" },
				{ "TIMEFROMPARTS", "23:59:59", "23", "59", "59", "0", "0" }, { "TIMEFROMPARTS", "14:23:44.500", "14", "23", "44", "500", "3" },
				{ "FORMAT", "31/01/2024", "2024-01-31", "dd/MM/yyyy" }, { "FORMAT", "Wednesday, January 31, 2024", "2024-01-31 14:05", "D" },
				{ "FORMAT", "1,234.57", "1234.567", "N2" }, { "FORMAT", "1.234,50", "1234.5", "N", "de-DE" },
				{ "FORMAT", "1,234.50", "1234.5", "#,##0.00" }, { "FORMAT", "FF", "255", "X" }, { "FORMAT", "$1,234.50", "1234.5", "C" },
				{ "FORMAT", "0042", "42", "D4" }, { "ISDATE", "1", "2024-02-29" }, { "ISDATE", "0", "2024-02-30" } });
		// GETDATE and GETUTCDATE must show three fraction digits and the SYS forms seven.
		String now = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.";
		assertTrue(eval("GETDATE").matches(now + "\\d{3}") && eval("GETUTCDATE").matches(now + "\\d{3}"));
		assertTrue(eval("SYSDATETIME").matches(now + "\\d{7}") && eval("SYSUTCDATETIME").matches(now + "\\d{7}"));
		assertTrue(eval("CURRENT_DATE").matches("\\d{4}-\\d\\d-\\d\\d"));
	}

	@Test
	public void dateErrors() throws Exception {
		// 2023 is not a leap year, so February 29 cannot be built.
		refused("Cannot construct data type date, some of the arguments have values which are not valid.", "DATEFROMPARTS", "2023", "2", "29");
		refused("Conversion failed when converting date and/or time from character string: 2024-13-01", "DAY2", "2024-13-01");
		refused("'fortnight' is not a recognized datepart option.", "DATEPART", "fortnight", "2024-01-01");
		refused("The getdate function requires 0 argument(s).", "GETDATE", "x");
	}

	@Test
	public void jsonAndXmlExtract() throws Exception {
		check(new String[][] { { "JSON_EXTRACT", "2", "{\"a\":{\"b\":[1,2]}}", "$.a.b[1]" },
				{ "JSON_EXTRACT", "x\"y\u00e9", "{\"a\": {\"s\": \"x\\\"y\\u00e9\"}, \"n\": 1}", "$.a.s" },
				{ "JSON_EXTRACT", "[1,2]", " { \"b\" : [1,2] } ", "$.b" }, { "JSON_EXTRACT", "b", "[\"a\",\"b\"]", "$[1]" },
				{ "XML_EXTRACT", "y", "<a><b>x</b><b>y</b></a>", "/a/b[2]" }, { "XML_EXTRACT", "v", "<a k='v'/>", "/a/@k" } });
		// A JSON path that is not there is reported as the XPath of a json root.
		refused("XPath does not exist: /json/a/c", "JSON_EXTRACT", "{\"a\":{\"b\":1}}", "$.a.c");
		try {
			eval("XML_EXTRACT", "<a>", "/a");
			fail();
		} catch (FunctionException e) {
			// Malformed XML is reported with the error code xmlextract.
			assertEquals("xmlextract", e.getErrorCode());
		}
	}

	@Test
	public void unknownNamesGoToTheLoader() throws Exception {
		// A full class name of a formatter resolves to that class. An unknown name, or a class
		// that is not a formatter such as String, throws IllegalArgumentException.
		assertSame(ConcatFunction.class, FormatterRegistry.findFormatter("VelteLin.ConcatFunction"));
		for (String name : new String[] { "RSSBUS.FORMATTERS.NOPE", "java.lang.String" }) {
			try {
				FormatterRegistry.findFormatter(name);
				fail(name);
			} catch (IllegalArgumentException e) {
				assertEquals("Unknown formatter: " + name, e.getMessage());
			}
		}
	}
}
