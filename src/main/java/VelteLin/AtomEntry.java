/*
 * Holds an entry's elements in a Vector that getElements returns itself, not a copy.
 */
package VelteLin;

import java.util.Vector;

public class AtomEntry
{
	private Vector elements = new Vector();

	public Vector getElements()
	{
		return elements;
	}

	public void setElements(Vector elements)
	{
		this.elements = elements;
	}
}
