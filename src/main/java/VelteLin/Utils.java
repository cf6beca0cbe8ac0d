/*
 * Static helpers for function naming, lenient and locale-aware number parsing, boolean and number
 * formatting, URL encoding and logging of operation inputs at FINE level.
 */
package VelteLin;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Utils {

	public static String nameOf(Object function) {
		// Drops a trailing Function or Formatter and lower-cases the rest: UpperFunction gives
		// "upper" and TimestampFormatter gives "timestamp".
		return function.getClass().getSimpleName().replaceFirst("(Function|Formatter)$", "").toLowerCase();
	}

	public static double toDouble(String s, double defaultValue) {
		// Any failure, null input included, yields the default; surrounding whitespace is ignored.
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static int toInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static String formatNumber(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return Double.toString(d);
		}
		// Going through Double.toString and then stripping zeros gives "2.5" for 2.50 and "100"
		// for 100.0. NaN and infinities return earlier because BigDecimal cannot hold them.
		return new BigDecimal(Double.toString(d)).stripTrailingZeros().toPlainString();
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(String s) {
		return isNullOrEmpty(s);
	}

	public static boolean toBoolean(String s, boolean defaultValue) {
		if (isNullOrEmpty(s)) {
			return defaultValue;
		}
		String v = s.trim().toLowerCase();
		if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1")) {
			return true;
		}
		if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0")) {
			return false;
		}
		throw new IllegalArgumentException("Not a boolean value: " + s);
	}

	public static String messageOf(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	public static String join(String separator, String[] parts) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				buf.append(separator);
			}
			// Null parts add nothing but still get separators, so "," with {"a", null, "b"} gives
			// "a,,b".
			if (parts[i] != null) {
				buf.append(parts[i]);
			}
		}
		return buf.toString();
	}

	public static DateValue toDate(String value, ExecutionContext context, String format) throws ParseException {
		return DateValue.parse(value, format);
	}

	public static boolean isAppEngine() {
		return System.getProperty("com.google.appengine.runtime.environment") != null;
	}

	public static double parseDouble(String text, double defaultValue, Locale locale) {
		if (text == null || text.length() == 0) {
			return defaultValue;
		}
		ParsePosition pos = new ParsePosition(0);
		// The whole text must be consumed. With Locale.GERMAN, "1,5" gives 1.5, while "1,5x" stops
		// early and throws.
		Number n = NumberFormat.getInstance(locale).parse(text, pos);
		if (n == null || pos.getIndex() != text.length()) {
			throw new NumberFormatException(text);
		}
		return n.doubleValue();
	}

	public static long parseHex(String text) {
		// Signed parsing, so unlike TextUtil.parseHexLong, sixteen f digits overflow and throw
		// NumberFormatException.
		return Long.parseLong(text, 16);
	}

	public static String urlEncode(String s) {
		// URLEncoder writes spaces as +, which become %20. A literal + is already encoded as %2B,
		// so it is unaffected.
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	public static boolean isLoggingEnabled() {
		return Logger.getLogger("VelteLin").isLoggable(Level.FINE);
	}

	public static void logInputs(OperationContext context, String[] names) {
		// A null name list means every input name, found with the * wildcard.
		if (names == null)
			names = context.getInputs().find("*");
		for (int i = 0; i < names.length; i++)
			Logger.getLogger("VelteLin").fine(names[i] + "=" + context.getInput(names[i]));
	}

	public static boolean isRestricted() {
		return isLoggingEnabled();
	}

	public static void applyRestriction(OperationContext context, String[] names) {
		logInputs(context, names);
	}
}
