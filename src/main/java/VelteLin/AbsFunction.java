/*
 * Formats a numeric attribute value as its absolute value, and supplies the help markup that
 * describes the formatter.
 */
package VelteLin;

/**
 * Absolute value.
 */
public class AbsFunction extends BaseFunction implements Function {

	public String getInfo() {
		StringBuilder buf = new StringBuilder();
		
		buf.append("<rsb:info title='[rss:attr | ").append(Utils.nameOf(this)).append("()]'");
		buf.append(" desc='Returns the absolute value of the numeric attribute value.'>");
		buf.append("<ns prefix=Math             name=http://www.vendor.example/formatters/math />");
		buf.append(
				"<output desc='The absolute value of the specified attribute value.'/>").append("</rsb:info>");
		
		return buf.toString();
	}

	@Override
	public String formatValue(String s, String[] params)
			throws FunctionException {
		
		double v = Utils.toDouble(s, 0.0);
		
		return Utils.formatNumber(Math.abs(v));
	}
}
