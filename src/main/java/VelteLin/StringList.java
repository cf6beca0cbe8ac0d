/*
 * A Vector of strings whose setCount, through setSize, pads with null entries or truncates.
 */
package VelteLin;

import java.util.Vector;

public class StringList extends Vector<String>
{
	public void setCount(int count)
	{
		setSize(count);
	}
}
