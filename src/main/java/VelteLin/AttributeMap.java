/*
 * Multi-valued map that keeps names in first-insertion order and each name's values in the order
 * added.
 */
package VelteLin;

import java.util.Hashtable;
import java.util.Vector;

public class AttributeMap {
	private Vector<String> names = new Vector<String>();
	private Hashtable<String, Vector<String>> values = new Hashtable<String, Vector<String>>();

	public void add(String name, String value) {
		if (!values.containsKey(name)) {
			names.addElement(name);
			values.put(name, new Vector<String>());
		}
		values.get(name).addElement(value);
	}

	public Vector<String> getNames(String pattern, boolean caseSensitive) {
		Vector<String> result = new Vector<String>();
		for (String name : names) {
			// Case-sensitive matching uses TextUtil.matchesWildcard, otherwise TextUtil.matches.
			if (caseSensitive ? TextUtil.matchesWildcard(name, pattern) : TextUtil.matches(name, pattern)) {
				result.addElement(name);
			}
		}
		return result;
	}

	public Vector<String> getValues(String name, boolean caseSensitive) {
		// Case-insensitive lookup returns the first name added that matches, e.g. Foo before FOO
		// for foo; null when none match.
		for (String n : names) {
			if (caseSensitive ? n.equals(name) : n.equalsIgnoreCase(name)) {
				return values.get(n);
			}
		}
		return null;
	}

	public String getString(String name) {
		// Exact-case lookup; an absent name gives an empty string.
		Vector<String> v = values.get(name);
		return v == null || v.isEmpty() ? "" : v.get(0);
	}
}
