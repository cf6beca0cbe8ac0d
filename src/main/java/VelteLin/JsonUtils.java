/*
 * Turns text into JSON pieces: escaped strings, \/Date(ms)\/ dates and true or false literals.
 */
package VelteLin;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class JsonUtils {
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
			"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };

	/**
	 * Null comes back as null, not as an empty string.
	 */
	public static String escape(String value) {
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			default:
				if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Tries each pattern strictly, in UTC; a pattern counts only if it consumes the whole string,
	 * so "2024-01-01x" fails every one and falls through to escape.
	 */
	public static String formatDate(String value) {
		for (int i = 0; i < DATE_PATTERNS.length; i++) {
			SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERNS[i]);
			format.setLenient(false);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			ParsePosition pos = new ParsePosition(0);
			Date date = format.parse(value, pos);
			// Milliseconds since the epoch, so "1970-01-01" gives \/Date(0)\/. Patterns without a
			// zone are read as UTC.
			if (date != null && pos.getIndex() == value.length())
				return "\\/Date(" + date.getTime() + ")\\/";
		}
		return escape(value);
	}

	public static String formatBoolean(String value) {
		return Converter.toBoolean(value) ? "true" : "false";
	}
}
