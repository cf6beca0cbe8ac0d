/*
 * Implements CURRENT_TIMESTAMP by delegating to a single TimestampFormatter that is shared by all
 * instances and created once when the class loads.
 */
package VelteLin;

public class CurrentTimestampFunction extends SqlFunction implements Function {
	private static final TimestampFormatter clock;

	static {
		clock = new TimestampFormatter();
	}

	public String getInfo() {
		return new StringBuilder()
				.append(
						"<rsb:info title='CURRENT_TIMESTAMP()' desc='Returns the current time stamp of the database system as a datetime value. This value is equal to GETDATE and SYSDATETIME.'>")
				.append("<ns prefix=SqlDate         name=http://www.vendor.example/formatters/string />")
				.append(
						"<output desc='Returns the current system time stamp as a datetime value.' xs:type='datetime'/>")
				.append("</rsb:info>").toString();
	}

	@Override
	public String evaluate(String[] params) throws FunctionException {
		// Any argument is rejected, so CURRENT_TIMESTAMP(1) fails. With no arguments, the shared
		// formatter is asked to format an empty value with no parameters.
		if (params.length > 0) {
			throw ErrorMessages.error(Utils.nameOf(this),
					"No parameters are accepted.", new Object[0]);
		}

		return CurrentTimestampFunction.clock.formatValue("", new String[0]);
	}
}
