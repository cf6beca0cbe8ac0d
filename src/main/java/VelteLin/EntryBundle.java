package VelteLin;

import java.util.Vector;

class EntryBundle
{
	public EntryHeader header = new EntryHeader();
	public Vector items = new Vector();
}
