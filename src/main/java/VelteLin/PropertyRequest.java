/*
 * Parses a setting request into a trimmed name and an optional trimmed value, where a null value
 * marks a read.
 */
package VelteLin;

public class PropertyRequest
{
	private String name;
	private String value;

	// "Name" reads the setting, "Name=Value" sets it
	public PropertyRequest(String text)
	{
		// Only the first '=' splits the text, so "a = b=c" gives name "a" and value "b=c".
		int eq = text.indexOf('=');
		name = (eq == -1 ? text : text.substring(0, eq)).trim();
		value = eq == -1 ? null : text.substring(eq + 1).trim();
	}

	public boolean isNamed(String other)
	{
		return name.equalsIgnoreCase(other);
	}

	public boolean hasName(String other)
	{
		return isNamed(other);
	}

	public boolean isGet()
	{
		return value == null;
	}

	public String getValue()
	{
		return value;
	}

	public boolean getBoolean()
	{
		// Any other value gives false, and so does null for a read.
		return "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value) || "1".equals(value);
	}
}
