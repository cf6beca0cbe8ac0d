/*
 * The route depends on the first argument and the format. Non-numeric values go to the date
 * formatter, numbers with a standard specifier go to NumberFormat or String.format, and any other
 * format is used as a DecimalFormat pattern. The optional third argument is a language tag, and
 * the default is Locale.US.
 */
package VelteLin;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * FORMAT(value, format [, culture]) with .NET standard and custom number and date format strings.
 */
public class FormatFunction extends SqlFunction implements Function {
	/**
	 * A single specifier letter with optional precision digits, such as N2 or x8; the match must
	 * cover the whole format, so anything longer is treated as a custom pattern.
	 */
	private static final Pattern STANDARD = Pattern.compile("([CcDdFfNnPpXx])(\\d*)");

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 3);
		Locale locale = a.length > 2 ? Locale.forLanguageTag(a[2]) : Locale.US;
		if (Double.isNaN(Utils.toDouble(a[0], Double.NaN))) {
			return date(a[0]).format(a[1], locale);
		}
		double v = num(a[0]);
		Matcher m = STANDARD.matcher(a[1]);
		if (!m.matches()) {
			// Custom patterns use the locale's decimal and grouping symbols.
			return new DecimalFormat(a[1], DecimalFormatSymbols.getInstance(locale)).format(v);
		}
		char kind = Character.toUpperCase(m.group(1).charAt(0));
		// When no precision digits are given, D and X get 0 and C, F, N and P get 2, so "N" shows
		// two decimals.
		int digits = m.group(2).length() > 0 ? Integer.parseInt(m.group(2)) : kind == 'D' || kind == 'X' ? 0 : 2;
		if (kind == 'D') {
			// D truncates toward zero through the long cast and zero-pads to the precision: D5 of
			// 42.9 gives 00042.
			return String.format("%0" + Math.max(digits, 1) + "d", (long) v);
		}
		if (kind == 'X') {
			String hex = String.format("%0" + Math.max(digits, 1) + "x", (long) v);
			// The letter's case selects the case of the hex digits: X gives upper case, x gives
			// lower case.
			return m.group(1).equals("X") ? hex.toUpperCase() : hex;
		}
		NumberFormat f = kind == 'C' ? NumberFormat.getCurrencyInstance(locale)
				: kind == 'P' ? NumberFormat.getPercentInstance(locale) : NumberFormat.getNumberInstance(locale);
		f.setMinimumFractionDigits(digits);
		f.setMaximumFractionDigits(digits);
		// Only F turns off grouping separators; C, N and P keep them.
		f.setGroupingUsed(kind != 'F');
		// The percent instance multiplies by 100, so P of 0.5 in Locale.US gives 50.00%.
		f.setRoundingMode(RoundingMode.HALF_UP);
		return f.format(v);
	}
}
