package VelteLin;

/**
 * The current local date and time as a SQL Server datetime.
 */
public class TimestampFormatter extends BaseFunction implements Function {

	public String getInfo() {
		return "<rsb:info title='[rss:attr | timestamp()]' desc='Returns the current date and time.'><output desc='The current date and time.'/></rsb:info>";
	}

	public String formatValue(String value, String[] params) throws FunctionException {
		return DateValue.now(false).format(DateValue.DATETIME);
	}
}
