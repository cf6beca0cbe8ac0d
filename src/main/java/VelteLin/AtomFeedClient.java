/*
 * Parses an Atom feed and searches element lists. parse reads the feed header into the bundle
 * first. It then empties the entry and etag lists before handing the XML to FeedEntryHandler with
 * this client, so results of an earlier parse are dropped. getEntries and getEtags return those
 * same live lists.
 */
package VelteLin;

import java.util.Vector;

public class AtomFeedClient
{
	private EntryBundle bundle = new EntryBundle();
	private EtagList etags = new EtagList();

	public void parse(String xml)
	{
		bundle.header.read(new FeedXmlReader(xml));
		bundle.items.clear();
		etags.clear();
		new FeedEntryHandler(null, null, this).parse(xml);
	}

	public AtomFeedInfo getFeedInfo()
	{
		return bundle.header;
	}

	public Vector getEntries()
	{
		return bundle.items;
	}

	public EtagList getEtags()
	{
		return etags;
	}

	public String findText(Vector elements, String name, String whereName, String whereValue)
	{
		EntryElement element = find(elements, name, whereName, whereValue);
		return element == null ? "" : element.getText();
	}

	public String findAttribute(Vector elements, String name, String whereName, String whereValue, String attribute)
	{
		EntryElement element = find(elements, name, whereName, whereValue);
		return element == null ? "" : element.getAttribute(attribute);
	}

	/**
	 * Returns the first element with this exact name whose whereName attribute equals whereValue.
	 * An empty whereName skips the attribute check, and a miss gives null, which the callers turn
	 * into an empty string.
	 */
	private EntryElement find(Vector elements, String name, String whereName, String whereValue)
	{
		for (int i = 0; i < elements.size(); i++)
		{
			EntryElement element = (EntryElement)elements.get(i);
			if (element.getName().equals(name)
					&& (whereName.length() == 0 || element.getAttribute(whereName).equals(whereValue)))
				return element;
		}
		return null;
	}

	public static class EtagList extends Vector
	{
		public void append(String etag)
		{
			add(etag);
		}
	}
}
