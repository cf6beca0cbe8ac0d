/*
 * Drives FeedClient through adding, paging, reading, updating and deleting entries, then through
 * its error codes, after GoogleStandIn.start(). Entry indices passed to the ComponentHost callback
 * collect in heard. The second test also parses JSON with JsonPathParser and walks it by path.
 */
package VelteLin;

import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.Test;

public class FeedClientTest
{
	/**
	 * Indices from notifyEntry in call order; JUnit builds a new instance per test, so each test
	 * starts empty.
	 */
	private Vector heard = new Vector();

	private FeedClient client(String collection) throws Exception
	{
		GoogleStandIn.start();
		FeedClient feed = new FeedClient(null, null, new ComponentHost()
		{
			public void notifyEntry(int index)
			{
				heard.add(Integer.valueOf(index));
			}
		});
		feed.setUrl("https://www.googleapis.com/feeds/v1/" + collection);
		feed.setOtherHeaders("Authorization: Bearer any-token\r\n");
		return feed;
	}

	@Test
	public void listsGetsAddsUpdatesAndDeletesEntries() throws Exception
	{
		FeedClient feed = client("notes");
		String[] titles = { "one", "two \"2\"", "three" };
		for (int i = 0; i < titles.length; i++)
		{
			// selectEntry(-1) comes before the setValue calls of each new entry; the quoted title
			// checks that quotes survive the round trip.
			feed.selectEntry(-1, false);
			feed.setValue("title", titles[i], true);
			feed.setChildValue("meta", "rank", String.valueOf(i), true);
			feed.addEntries(new Vector(), false);
		}
		// With three entries and pages of 2, the first page holds 2 and hands back token "2"; the
		// next call gets the last entry and an empty token.
		feed.listPage(2);
		assertEquals(2, feed.getItemCount());
		assertEquals("2", feed.getPageToken());
		feed.selectEntry(1, false);
		assertEquals("two \"2\"", feed.getValue("title"));
		assertEquals("1", feed.getChildValue("meta", "rank"));
		String id = feed.getValue("id");
		feed.listPage(2);
		assertEquals(1, feed.getItemCount());
		assertEquals("", feed.getPageToken());
		// The single entry on the second page is reported as 0, so indices count within the page.
		assertEquals(Integer.valueOf(0), heard.lastElement());

		feed.getEntry(id);
		feed.selectEntry(0, false);
		String etag = feed.getValue("etag");
		feed.setValue("title", "two, changed", false);
		// The update changes the title, keeps the child value and yields a new etag.
		feed.updateEntryById(false, new Vector(), false);
		feed.selectEntry(0, false);
		assertEquals("two, changed", feed.getValue("title"));
		assertEquals("1", feed.getChildValue("meta", "rank"));
		assertFalse(etag.equals(feed.getValue("etag")));

		feed.deleteEntry(id);
		feed.listAll();
		assertEquals(2, feed.getItemCount());
		try
		{
			feed.getEntry(id);
			fail();
		}
		catch (ServiceException ex)
		{
			assertEquals(605, ex.getCode());
			assertEquals("Not Found", ex.getMessage());
		}
	}

	@Test
	public void errorsAndRules() throws Exception
	{
		FeedClient feed = client("rules");
		// Without an Authorization header listing fails with 602.
		feed.setOtherHeaders("");
		try
		{
			feed.listAll();
			fail();
		}
		catch (ServiceException ex)
		{
			assertEquals(602, ex.getCode());
		}
		feed.setOtherHeaders("Authorization: Bearer x\r\n");
		feed.addEntries(new Vector(), false);
		feed.listAll();
		feed.selectEntry(0, false);
		try
		{
			// Adding while an existing entry is selected fails with 611; selecting index 5 of one
			// entry fails with 629.
			feed.addEntries(new Vector(), false);
			fail();
		}
		catch (ServiceException ex)
		{
			assertEquals(611, ex.getCode());
		}
		try
		{
			feed.selectEntry(5, false);
			fail();
		}
		catch (ServiceException ex)
		{
			assertEquals(629, ex.getCode());
		}

		JsonPathParser parser = new JsonPathParser();
		parser.parse("{\"a\": {\"b\": [1, \"x\\u0041\\n\", {\"c\": null}]}, \"d\": true}");
		parser.setXPath("/json/a/b[2]");
		assertEquals("xA\n", parser.getValue());
		parser.setXPath("/json/a/b/[3]/c");
		assertEquals("null", parser.getValue());
		parser.setXPath("/json/[2]");
		assertEquals("d", parser.getKey());
		// b has three elements; getType still gives boolean afterwards, so hasXPath does not move
		// the current path away from d.
		assertFalse(parser.hasXPath("/json/a/b[4]"));
		assertEquals("boolean", parser.getType());
		try
		{
			parser.parse("{\"a\": [1, 2}");
			fail();
		}
		catch (ServiceException ex)
		{
			assertEquals(605, ex.getCode());
		}
	}
}
