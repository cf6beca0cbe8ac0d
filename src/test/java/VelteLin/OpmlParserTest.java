/*
 * Parses OPML text with OpmlParser and records each head and outline event as one line in events,
 * then compares the lines. The first test checks nesting levels, attribute mapping and getText
 * path lookups; the second checks the codes for a wrong root, broken markup and a missing path,
 * and that none of these records events.
 */
package VelteLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class OpmlParserTest {

    private final StringBuffer events = new StringBuffer();

    private final OpmlListener listener = new OpmlListener() {
        public void onHead(String name, String value) {
            events.append("head ").append(name).append('=').append(value).append('\n');
        }

        // Each line holds the level, text, the eight named attribute fields in order and extra,
        // separated by '|'.
        public void onOutline(int level, String text, String type, String title, String url, String xmlUrl,
                String htmlUrl, String created, String description, String extra) {
            events.append(level).append(' ').append(text).append('|').append(type).append('|').append(title)
                    .append('|').append(url).append('|').append(xmlUrl).append('|').append(htmlUrl).append('|')
                    .append(created).append('|').append(description).append('|').append(extra).append('\n');
        }
    };

    @Test
    public void raisesHeadAndOutlineEvents() {
        OpmlParser parser = new OpmlParser(listener, new Object());
        parser.parseText("<opml version='2.0'><head><title>Subs</title><ownerName>Ann</ownerName></head><body>"
                + "<outline text='News' aa='1' zz='2'><outline text='A' type='rss' xmlUrl='http://a/x' htmlUrl='http://a/'/>"
                + "<!-- c --><outline text='B' title='Bee' url='u' created='c' description='d'><outline text='C'/></outline>"
                + "</outline><other/><outline text='Top'/></body></opml>");
        // Attributes with no field of their own are listed by name in extra (aa,zz); the comment
        // and the other element raise nothing, and level grows with nesting from 0.
        assertEquals("head title=Subs\nhead ownerName=Ann\n"
                + "0 News||||||||aa,zz\n"
                + "1 A|rss|||http://a/x|http://a/|||\n"
                + "1 B||Bee|u|||c|d|\n"
                + "2 C||||||||\n"
                + "0 Top||||||||\n", events.toString());
        assertEquals("Subs", parser.getText("/opml/head/title"));
        // Paths may be absolute or relative to the opml root.
        assertEquals("Ann", parser.getText("head/ownerName"));
    }

    @Test
    public void refusesOtherDocuments() {
        OpmlParser parser = new OpmlParser(listener, new Object());
        // A code left at 0 means no exception, which the array check then reports.
        int[] codes = new int[3];
        // The null entry makes that round call getText on a missing path instead of parsing.
        String[] docs = { "<rss><head/></rss>", "<opml><head>", null };
        for (int i = 0; i < codes.length; i++) {
            try {
                if (docs[i] != null) {
                    parser.parseText(docs[i]);
                } else {
                    parser.getText("/opml/missing");
                }
            } catch (OpmlException e) {
                codes[i] = e.getCode();
            }
        }
        assertArrayEquals(new int[] { 800, 801, 802 }, codes);
        assertEquals("", events.toString());
        // An empty opml document parses without events.
        parser.parseText("<opml/>");
        assertEquals("", events.toString());
        // A DOCTYPE with a SYSTEM id is accepted.
        parser.parseText("<!DOCTYPE opml SYSTEM 'opml.dtd'><opml><head><title>T</title></head></opml>");
        assertEquals("head title=T\n", events.toString());
    }
}
