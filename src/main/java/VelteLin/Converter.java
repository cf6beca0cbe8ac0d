/*
 * Treats true, yes, on or 1, trimmed and in any case, as true; everything else, and null, is
 * false.
 */
package VelteLin;

public class Converter {
	public static boolean toBoolean(String value) {
		if (value == null)
			return false;
		value = value.trim();
		return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on") || value.equals("1");
	}
}
