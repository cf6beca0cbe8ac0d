/*
 * Holds a name, a text and an ordered list of Attribute name/value pairs, all empty by default.
 */
package VelteLin;

import java.util.Vector;

class EntryElement
{
	private String name = "";
	private String text = "";
	private Vector attributes = new Vector();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	/**
	 * A linear search returns the first attribute added under the name, or an empty string when
	 * there is none.
	 */
	public String getAttribute(String name)
	{
		for (int i = 0; i < attributes.size(); i++)
		{
			Attribute attr = (Attribute)attributes.get(i);
			if (attr.getName().equals(name))
				return attr.getValue();
		}
		return "";
	}

	/**
	 * Appends without replacing, so setting a name a second time leaves the first value as the one
	 * getAttribute returns.
	 */
	public void setAttribute(String name, String value)
	{
		attributes.add(new Attribute(name, value));
	}
}
