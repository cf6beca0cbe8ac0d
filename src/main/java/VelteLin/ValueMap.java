/*
 * Stores string values by name in a Hashtable while a Vector keeps insertion order. Lookup's
 * case-insensitive scan and find's results follow that order.
 */
package VelteLin;

import java.util.Hashtable;
import java.util.Vector;

public class ValueMap {
	private Vector names = new Vector();
	private Hashtable values = new Hashtable();

	public String get(String name) {
		return (String) values.get(name);
	}

	public String lookup(String name, boolean ignoreCase) {
		String value = get(name);
		// An exact hit wins. Otherwise the first name in insertion order that is equal ignoring
		// case is used.
		if (value != null || !ignoreCase)
			return value;
		for (int i = 0; i < names.size(); i++) {
			String key = (String) names.elementAt(i);
			if (key.equalsIgnoreCase(name))
				return get(key);
		}
		return null;
	}

	public void set(String name, String value) {
		// Setting null removes the name from both collections.
		if (value == null) {
			names.removeElement(name);
			values.remove(name);
			return;
		}
		// Setting an existing name again keeps its original position in the order.
		if (!values.containsKey(name))
			names.addElement(name);
		values.put(name, value);
	}

	public String[] find(String pattern) {
		Vector found = new Vector();
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			if (TextUtil.matches(name, pattern))
				found.addElement(name);
		}
		String[] result = new String[found.size()];
		found.copyInto(result);
		return result;
	}
}
