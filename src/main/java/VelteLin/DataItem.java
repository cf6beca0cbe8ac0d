/*
 * Holds named string values for one item. getValue drops a leading prefix and colon, so with
 * prefix m, m:size reads the value stored as size.
 */
package VelteLin;

public class DataItem {
	String prefix;
	String id;
	String text;
	private ValueMap values = new ValueMap();

	public DataItem(String prefix) {
		this.prefix = prefix;
	}

	public String getValue(String name) {
		if (prefix != null && name.startsWith(prefix + ":"))
			name = name.substring(prefix.length() + 1);
		return values.lookup(name, true);
	}

	public void setValue(String name, String value) {
		values.set(name, value);
	}
}
