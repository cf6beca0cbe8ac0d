/*
 * Formats an attribute value as a date: args[0] is the output format and args[1] the input format,
 * and both may be left out. Utils.toDate parses the value using the input format and the current
 * ExecutionContext, and the result is formatted with the output format. Any failure is thrown
 * again as a FunctionException carrying this function's name and the cause's message.
 */
package VelteLin;

public class ToDateFunction extends BaseFunction implements Function
{
	@Override
	public String getInfo() {
		return "<rsb:info title='[rss:attr | todate([outputformat][,inputformat])]' desc='Returns the date specified by attribute value formatted as specified by the parameter if one was provided.'><ns prefix='Date'           name=http://schemas.example/formatters/date /><input name='outputformat' desc='The output format specifier. Valid specifiers include d (short date pattern), D (long date pattern), f (long date/short time pattern), F (long date/time pattern), g (general short date/time pattern), G (general short date/long time pattern), r or R (RFC1123 pattern), s (sortable date/time pattern), t (short time pattern), T (long time pattern), file (windows file time), 'MM/dd/yy', etc.' default=' ' /><input name='inputformat' desc='The input format specifier. Default is autodetected.'><output desc='The current system date fromatted as specified.'/></rsb:info>";
	}
    
	@Override
    public String formatValue(String attrValue, String[] args) throws FunctionException {
        try {
            String outformat = null;
            String inFormat = null;
            if (args != null) {
                if (args.length > 0) {
                    outformat = args[0];
                }
                if (args.length > 1) {
                    inFormat = args[1];
                }
                // With no output format the input format is used for output too, e.g. ("",
                // "yyyy-MM-dd") formats as yyyy-MM-dd; when args is null both formats stay null.
                if (Utils.isNullOrEmpty(outformat)){
                    outformat = inFormat;
                }
            }
            return Utils.toDate(attrValue, ExecutionContext.current(), inFormat).format(outformat);
        }
        catch (Exception e) {
            throw new FunctionException(Utils.nameOf(this), Utils.messageOf(e));
        }
    }
}
