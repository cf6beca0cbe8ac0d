/*
 * Formats a numeric value with a fixed number of decimal places in US style, rounding half up
 * first.
 */
package VelteLin;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Returns the numeric value formatted as a decimal number.
 */
public class DecimalFormatFunction extends BaseFunction implements Function {
	
	public String getInfo() {

		return new StringBuilder().append(
				"<rsb:info title='[rss:attr | decimal([count])]'")
				.append(
						" desc='Returns the numeric value formatted as a decimal number.'>")
				.append("<ns prefix=String ")
				.append("        name=http://www.vendor.example/formatters/string />")
				.append(
						"<input name='count' desc='Indicates how many places to the right of the decimal are displayed.' default='2'/>")
				.append("<output desc='The original value formated as decimal.'/>")
				.append("</rsb:info>").toString();
	}

	@Override
	public String formatValue(String s, String[] params) throws FunctionException {
		int decimals = 2;
		
		if (params != null && params.length > 0)
		{
			// A count that Utils.toInt cannot use falls back to 2, the same as when no count is
			// given.
			decimals = Utils.toInt(params[0], 2);
		}
		
		double val = Utils.toDouble(s, 0.0);

		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		
		// A negative count skips both the rounding and the fraction-digit settings, leaving
		// NumberFormat's defaults in place.
		if (decimals >= 0) {
			nf.setMaximumFractionDigits(decimals);
			nf.setMinimumFractionDigits(decimals);
			
			// Rounding works from the decimal string of the double, so 2.675 rounds half up to
			// 2.68 instead of following its binary value 2.67499.... The US format then adds
			// grouping, so 1234.5 with 2 places gives 1,234.50.
			BigDecimal bd = new BigDecimal(Double.toString(val));
			
			bd = bd.setScale(decimals, BigDecimal.ROUND_HALF_UP);
			
			val = bd.doubleValue();
		}
		
		return nf.format(val);
	}
}
