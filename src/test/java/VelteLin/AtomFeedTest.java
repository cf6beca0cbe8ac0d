/*
 * Tests for AtomFeedClient.parse. These cover feed-level fields such as id, title, author,
 * category, links and the OpenSearch counts, the list of entries with their etags, and the lookup
 * helpers findText and findAttribute on an entry's elements. They also show that each parse call
 * replaces the earlier result, and that a clone has its own copy of fields that can be set. They
 * also show how batch status and interrupted elements, and malformed XML, turn into a
 * FeedException with a code and message.
 */
package VelteLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class AtomFeedTest {

    /**
     * The OpenSearch counts come from the os prefix bound to the OpenSearch namespace. The third
     * test shows that the same element name without the namespace is not read.
     */
    private static final String FEED = "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:os='http://a9.com/-/spec/opensearch/1.1/'"
            + " xmlns:gd='http://schemas.google.com/g/2005'><id>urn:feed</id><updated>2012-01-02</updated><title>Sheet</title>"
            + "<author><name>Ann</name><email>ann@x.org</email></author><category term='t' label='L'/><generator>G</generator>"
            + "<link rel='next' href='http://h/next'/><link rel='self' href='http://h/self'/>"
            + "<os:totalResults>42</os:totalResults><os:startIndex>1</os:startIndex><os:itemsPerPage>2</os:itemsPerPage>"
            + "<entry gd:etag='E1'><title> One </title><link rel='edit' href='http://h/1'/></entry>"
            + "<entry gd:etag='E2'><title>Two</title></entry></feed>";

    @Test
    public void readsFeedInfoAndEntries() {
        AtomFeedClient client = new AtomFeedClient();
        client.parse(FEED);
        AtomFeedInfo info = client.getFeedInfo();
        assertEquals("urn:feed", info.getId());
        assertEquals("2012-01-02", info.getUpdated());
        assertEquals("Sheet", info.getTitle());
        // In the default mode render gives "name <email>". Mode 1 gives the name only and mode 2
        // the email only.
        assertEquals("Ann <ann@x.org>", info.render());
        info.setMode(1);
        assertEquals("Ann", info.render());
        info.setMode(2);
        assertEquals("ann@x.org", info.render());
        assertEquals("t|L|G", info.getCategoryTerm() + "|" + info.getCategoryLabel() + "|" + info.getGenerator());
        assertEquals("http://h/next", info.getNextLink());
        // A link rel that does not appear in the feed gives an empty string, not null.
        assertEquals("", info.getPreviousLink());
        assertEquals("42 1 2", info.getTotalResults() + " " + info.getStartIndex() + " " + info.getItemsPerPage());
        assertEquals(2, client.getEntries().size());
        assertEquals("[E1, E2]", client.getEtags().toString());
        AtomEntry first = (AtomEntry)client.getEntries().get(0);
        // The title " One " comes back trimmed as "One".
        assertEquals("One", client.findText(first.getElements(), "title", "", ""));
        assertEquals("http://h/1", client.findAttribute(first.getElements(), "link", "rel", "edit", "href"));
        assertEquals("", client.findAttribute(first.getElements(), "link", "rel", "next", "href"));
        // Parsing a second document replaces the entries from the first, so index 0 is now the new
        // entry.
        client.parse("<feed><entry><id>1</id><author><name>Ann</name></author><title>T</title></entry></feed>");
        first = (AtomEntry)client.getEntries().get(0);
        assertEquals("1 Ann T", client.findText(first.getElements(), "id", "", "") + " "
                + client.findText(first.getElements(), "name", "", "") + " " + client.findText(first.getElements(), "title", "", ""));
    }

    @Test
    public void clonesOwnTheirTextAndExternalDtdIsNotFetched() throws Exception {
        AtomFeedClient client = new AtomFeedClient();
        // The document names an external DTD, yet parsing still gives the feed fields and its one
        // entry.
        client.parse("<!DOCTYPE feed SYSTEM 'feed.dtd'><feed><id>urn:a</id><title>A</title><entry><title>T</title></entry></feed>");
        AtomFeedInfo info = client.getFeedInfo();
        AtomFeedInfo copy = (AtomFeedInfo)info.clone();
        copy.setTitle("B");
        copy.setId("urn:b");
        // Setting title and id on the clone leaves the original unchanged.
        assertEquals("A urn:a B urn:b", info.getTitle() + " " + info.getId() + " " + copy.getTitle() + " " + copy.getId());
        assertEquals(1, client.getEntries().size());
    }

    @Test
    public void authorWithoutEmailAndUnboundOpenSearch() {
        AtomFeedClient client = new AtomFeedClient();
        client.parse("<feed><author><name>Bo</name></author><totalResults>9</totalResults></feed>");
        // With no email, render in the default mode gives just the name, without the angle
        // brackets.
        assertEquals("Bo", client.getFeedInfo().render());
        assertEquals("", client.getFeedInfo().getTotalResults());
        assertEquals(0, client.getEntries().size());
    }

    private static String batch(String cell) {
        return "<feed xmlns:batch='b' xmlns:gs='g'><entry><batch:id>A1</batch:id>" + cell + "</entry></feed>";
    }

    private static String error(String xml) {
        try {
            new AtomFeedClient().parse(xml);
            return "none";
        } catch (FeedException e) {
            return e.getCode() + " " + e.getMessage();
        }
    }

    @Test
    public void batchErrors() {
        // A failing batch status with a cell element gives code 633, and the message includes the
        // row and column.
        assertEquals("633 Batch operation cell error. Row: 2, Column: 3. Batch id: A1. Reason: Bad value.",
                error(batch("<gs:cell row='2' col='3'/><batch:status code='400' reason='Bad value'/>")));
        // Without a cell the Row and Column part is left out. A reason that already ends in a
        // period gets no second one, while "Bad value" above gets one added.
        assertEquals("633 Batch operation cell error. Batch id: A1. Reason: Done.",
                error(batch("<batch:status code='409' reason='Done.'/>")));
        assertEquals("none", error(batch("<batch:status code='200' reason='Success'/>")));
        // An interrupted element gives a message made of the entry title, the content and the
        // reason in brackets.
        assertEquals("633 T, C(quota)",
                error(batch("<title>T</title><content>C</content><batch:interrupted reason='quota'/>")));
        // Malformed XML, here an entry with no closing tag, gives code 600.
        assertEquals(600, Integer.parseInt(error("<feed><entry></feed>").substring(0, 3)));
    }
}
