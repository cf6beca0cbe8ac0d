/*
 * Wraps a calendar with Gregorian rules for all dates. add and endOfMonth return copies, and no
 * method changes an existing value's time. parse tries INPUTS or one translated format, and format
 * turns format strings into SimpleDateFormat patterns through javaPattern. part maps a name to the
 * index that get, add and diff share with FIELDS and UNITS.
 */
package VelteLin;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date and time without zone (kept as UTC), with SQL Server date parts and .NET format strings.
 */
public class DateValue {
	public static final String DATE = "yyyy-MM-dd";
	public static final String DATETIME = "yyyy-MM-dd HH:mm:ss.fff";
	/**
	 * Seven f digits give milliseconds then zeros, e.g. 45 ms prints .0450000.
	 */
	public static final String DATETIME2 = "yyyy-MM-dd HH:mm:ss.fffffff";
	public static final int YEAR = 0, QUARTER = 1, MONTH = 2, DAY = 4, WEEK = 5, WEEKDAY = 6;
	private static final long DAY_MS = 86400000L;
	private static final long FILETIME_EPOCH = 11644473600000L;
	/**
	 * Tried in order when parse gets no format; the first pattern that consumes the whole text
	 * wins.
	 */
	private static final String[] INPUTS = { "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
			"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "EEE, dd MMM yyyy HH:mm:ss zzz", "MM/dd/yyyy HH:mm:ss",
			"MM/dd/yyyy h:mm:ss a", "MM/dd/yyyy" };
	/**
	 * Each part lists space-separated aliases matched whole, so m is month, mi or n is minute, and
	 * y is dayofyear.
	 */
	private static final String[] PARTS = { "year yy yyyy", "quarter qq q", "month mm m", "dayofyear dy y", "day dd d",
			"week wk ww", "weekday dw w", "hour hh", "minute mi n", "second ss s", "millisecond ms" };
	/**
	 * QUARTER and WEEK reuse MONTH and DAY_OF_MONTH; add multiplies their count by 3 or 7.
	 */
	private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.MONTH, Calendar.DAY_OF_YEAR,
			Calendar.DAY_OF_MONTH, Calendar.DAY_OF_MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
			Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };
	/**
	 * Divisors for ticks: the first three count months, the rest count milliseconds.
	 */
	private static final long[] UNITS = { 12, 3, 1, DAY_MS, DAY_MS, 7 * DAY_MS, DAY_MS, 3600000L, 60000L, 1000L, 1L };
	private static final String[] STANDARD = { "d", "M/d/yyyy", "D", "dddd, MMMM d, yyyy",
			"f", "dddd, MMMM d, yyyy h:mm tt", "F", "dddd, MMMM d, yyyy h:mm:ss tt", "g", "M/d/yyyy h:mm tt",
			"G", "M/d/yyyy h:mm:ss tt", "r", "ddd, dd MMM yyyy HH:mm:ss 'GMT'", "R", "ddd, dd MMM yyyy HH:mm:ss 'GMT'",
			"s", "yyyy-MM-ddTHH:mm:ss", "u", "yyyy-MM-dd HH:mm:ssZ", "t", "h:mm tt", "T", "h:mm:ss tt",
			"m", "MMMM d", "M", "MMMM d", "y", "MMMM yyyy", "Y", "MMMM yyyy" };
	private static final Pattern FRACTION = Pattern.compile(":\\d\\d\\.(\\d+)");
	private static Hashtable<String, String> standard = new Hashtable<String, String>();

	static {
		for (int i = 0; i < STANDARD.length; i += 2) {
			standard.put(STANDARD[i], STANDARD[i + 1]);
		}
	}

	private Calendar cal;

	private DateValue(long millis) {
		cal = newCalendar();
		cal.setTimeInMillis(millis);
	}

	private static Calendar newCalendar() {
		GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US);
		c.setGregorianChange(new Date(Long.MIN_VALUE));
		c.clear();
		return c;
	}

	public static DateValue now(boolean utc) {
		long t = System.currentTimeMillis();
		// Local time is kept by adding the default zone's offset, since fields are read in UTC.
		return new DateValue(utc ? t : t + TimeZone.getDefault().getOffset(t));
	}

	public static DateValue fromParts(int year, int month, int day, int hour, int minute, int second, int millis) {
		Calendar c = newCalendar();
		// Non-lenient, so month 13 or day 31 of a 30-day month throws when getTimeInMillis
		// computes the time.
		c.setLenient(false);
		c.set(year, month - 1, day, hour, minute, second);
		c.set(Calendar.MILLISECOND, millis);
		return new DateValue(c.getTimeInMillis());
	}

	public static DateValue parse(String value, String format) throws ParseException {
		if ("file".equals(format)) {
			return new DateValue(Long.parseLong(value.trim()) / 10000 - FILETIME_EPOCH);
		}
		String text = value.trim();
		Matcher m = FRACTION.matcher(text);
		if (format == null && m.find()) {
			// Forces three fraction digits so SSS reads milliseconds: .5 becomes .500 and .1234567
			// becomes .123.
			text = text.substring(0, m.start(1)) + (m.group(1) + "00").substring(0, 3) + text.substring(m.end(1));
		}
		String[] patterns = format == null ? INPUTS : new String[] { javaPattern(format, null) };
		for (String p : patterns) {
			SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
			f.setCalendar(newCalendar());
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = f.parse(text, pos);
			if (d != null && pos.getIndex() == text.length()) {
				return new DateValue(d.getTime());
			}
		}
		throw new ParseException("Unparseable date: " + value, 0);
	}

	public static int part(String name) {
		for (int i = 0; i < PARTS.length; i++) {
			// Space padding lets only whole aliases match; an unknown name gives -1, which get and
			// add cannot take as an index.
			if ((" " + PARTS[i] + " ").contains(" " + name.trim().toLowerCase() + " ")) {
				return i;
			}
		}
		return -1;
	}

	public int get(int part) {
		int doy = cal.get(Calendar.DAY_OF_YEAR);
		// Weekday of January 1, with 0 for Sunday; e.g. day of year 3 on a Tuesday (3) gives 0.
		int jan1 = ((cal.get(Calendar.DAY_OF_WEEK) - doy) % 7 + 7) % 7;
		switch (part) {
			case QUARTER:
				return cal.get(Calendar.MONTH) / 3 + 1;
			case MONTH:
				return cal.get(Calendar.MONTH) + 1;
			case WEEK:
				// Week 1 ends on the first Saturday; with jan1 = 6, day 2 gives (2 + 6 - 1) / 7 +
				// 1 = 2.
				return (doy + jan1 - 1) / 7 + 1;
			case WEEKDAY:
				return cal.get(Calendar.DAY_OF_WEEK);
		}
		return cal.get(FIELDS[part]);
	}

	public String name(int part) {
		if (part == MONTH) {
			return format("MMMM");
		}
		return part == WEEKDAY ? format("dddd") : String.valueOf(get(part));
	}

	public DateValue add(int part, int count) {
		DateValue d = new DateValue(cal.getTimeInMillis());
		// Works on a copy; Calendar.add keeps the day within the new month, so one month after a
		// 31st can land on the 30th.
		d.cal.add(FIELDS[part], part == QUARTER ? count * 3 : part == WEEK ? count * 7 : count);
		return d;
	}

	public DateValue endOfMonth() {
		DateValue d = new DateValue(cal.getTimeInMillis());
		d.cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return d;
	}

	public long diff(int part, DateValue end) {
		// Counts boundaries crossed, not length elapsed: 23:59 to 00:01 the next day is 1 day.
		return end.ticks(part) - ticks(part);
	}

	private long ticks(int part) {
		if (part <= MONTH) {
			// Uses the month number year * 12 + month; December to the next January adds 1, and
			// floorDiv by 12 also gives one year.
			return Math.floorDiv(cal.get(Calendar.YEAR) * 12L + cal.get(Calendar.MONTH), UNITS[part]);
		}
		// Adding four days before dividing by a week puts week boundaries on Sundays.
		return Math.floorDiv(cal.getTimeInMillis() + (part == WEEK ? 4 * DAY_MS : 0), UNITS[part]);
	}

	public String format(String format) {
		return format(format, Locale.US);
	}

	public String format(String format, Locale locale) {
		if ("file".equals(format)) {
			return String.valueOf((cal.getTimeInMillis() + FILETIME_EPOCH) * 10000);
		}
		// An empty or null format means G; passing cal lets f digits come from this value.
		SimpleDateFormat f = new SimpleDateFormat(javaPattern(Utils.isNullOrEmpty(format) ? "G" : format, cal), locale);
		f.setCalendar(newCalendar());
		return f.format(cal.getTime());
	}

	private static String javaPattern(String format, Calendar cal) {
		if (standard.containsKey(format)) {
			format = standard.get(format);
		}
		StringBuffer buf = new StringBuffer();
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < format.length();) {
			char c = format.charAt(i);
			int n = 1;
			while (i + n < format.length() && format.charAt(i + n) == c) {
				n++;
			}
			String piece = null;
			if (c == '\'' || c == '"') {
				int end = format.indexOf(c, i + 1) < 0 ? format.length() : format.indexOf(c, i + 1);
				text.append(format, i + 1, end);
				n = end + 1 - i;
			} else if (c == '\\' && i + 1 < format.length()) {
				n = 2;
				text.append(format.charAt(i + 1));
			} else if (c == 'd' && n > 2) {
				piece = n > 3 ? "EEEE" : "EEE";
			} else if ((c == 'f' || c == 'F') && cal != null) {
				// Writes at most seven digits, e.g. 45 ms with ff gives 04.
				text.append((String.format("%03d", cal.get(Calendar.MILLISECOND)) + "0000").substring(0, Math.min(n, 7)));
			} else if (c == 'f' || c == 'F') {
				piece = "SSS";
			} else if (c == 't' || c == 'z' || c == 'K') {
				// Any run of t gives a single a; z and K runs give XXX, which prints Z in UTC.
				piece = c == 't' ? "a" : "XXX";
			} else if ("yMdhHms".indexOf(c) >= 0) {
				piece = format.substring(i, i + n);
			} else {
				text.append(format, i, i + n);
			}
			// Literal text is flushed before each piece and at the end, so it keeps its place.
			if (piece != null || i + n >= format.length()) {
				literal(buf, text);
				buf.append(piece == null ? "" : piece);
			}
			i += n;
		}
		return buf.toString();
	}

	private static void literal(StringBuffer buf, StringBuffer text) {
		String t = text.toString().replace("'", "''");
		// Text with a letter is quoted so it stays literal, e.g. T becomes 'T'; quotes inside were
		// doubled first.
		buf.append(t.matches("(?s).*[A-Za-z].*") ? "'" + t + "'" : t);
		text.setLength(0);
	}
}
