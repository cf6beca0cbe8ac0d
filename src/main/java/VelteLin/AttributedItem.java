/*
 * Item whose getValue returns the first value of a name matched ignoring case, or null when the
 * name is absent.
 */
package VelteLin;

import java.util.Vector;

public class AttributedItem extends Item {
	private AttributeMap attributes = new AttributeMap();

	public AttributeMap getAttributes() {
		return attributes;
	}

	public String getValue(String name) {
		Vector<String> values = attributes.getValues(name, false);
		return values == null ? null : values.firstElement();
	}
}
