/*
 * Pairs one feed header with an untyped list of items.
 */
package VelteLin;

import java.util.Vector;

class EntryBundle
{
	public AtomFeedInfo header = new AtomFeedInfo();
	public Vector items = new Vector();
}
