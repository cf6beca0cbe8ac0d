/*
 * Runs SheetAddRowOperation and CustomSearch through OperationsHost against routes from
 * SheetsSearchRoutes.start(), which registers spreadsheets and search pages and records the
 * parameters of each search request. Sheet tests add rows by spreadsheet name, list feed,
 * worksheet id or feed link and read them back through the list feed; search tests check items,
 * paging and request parameters. Input errors are checked by message.
 */
package VelteLin;

import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.Test;

public class SheetsAndSearchTest {
	private OperationsHost host = new OperationsHost(new ConfigProperties());
	private static final String USER = "user=ann@example.com", PASS = "password=pw";

	/**
	 * Requires exactly one item with success true and returns it so the caller can read rowlink.
	 */
	private DataItem addRow(String... inputs) throws Exception {
		Vector items = host.run(new SheetAddRowOperation(), inputs);
		assertEquals(1, items.size());
		assertEquals("true", ((DataItem) items.get(0)).getValue("success"));
		return (DataItem) items.get(0);
	}

	/**
	 * Returns the message of any exception, or "no error" when the run succeeds, so checks compare
	 * texts.
	 */
	private String error(Operation op, String... inputs) {
		try {
			host.run(op, inputs);
		} catch (Exception e) {
			return e.getMessage();
		}
		return "no error";
	}

	/**
	 * Authenticates with inputs user bob and password x, then requests url and returns the
	 * response text.
	 */
	private String listFeed(String url) throws Exception {
		SheetAddRowOperation op = new SheetAddRowOperation();
		OperationContext ctx = new OperationContext();
		ctx.getInputs().set("user", "bob");
		ctx.getInputs().set("password", "x");
		return op.sendRequest(1, null, op.authenticate(ctx, "wise"), url, "3.0");
	}

	@Test
	public void addsRowsByNameAndByListFeed() throws Exception {
		// Worksheets are numbered od1, od2 in the given order, so Costs is od2.
		String key = SheetsSearchRoutes.start().addSpreadsheet("Budget", new String[] { "Sheet1", "Costs" });
		String feed = SheetsSearchRoutes.FEEDS + "list/" + key + "/od2/private/full";
		String first = addRow(USER, PASS, "name=Budget", "sheetname=Costs", "new:item=Paper & Ink", "new:cost=3").getValue("rowlink");
		// An empty value beside a non-empty one is still accepted; only an all-empty row is
		// refused.
		String second = addRow(USER, PASS, "listfeed=" + feed, "new:item=Pens", "new:cost=").getValue("rowlink");
		assertTrue(first.startsWith(feed + "/"));
		String list = listFeed(feed);
		// Row links appear in single quotes, and & in values is escaped as &amp;.
		assertTrue(list.contains("'" + first + "'") && list.contains("'" + second + "'"));
		assertTrue(list.contains("<gsx:item>Paper &amp; Ink</gsx:item>") && list.contains("<gsx:item>Pens</gsx:item>"));
	}

	@Test
	public void findsSheetByIdOrFeedlinkAndGivesErrors() throws Exception {
		String key = SheetsSearchRoutes.start().addSpreadsheet("Plans", new String[] { "Q1", "Q2" });
		// A worksheet id ending in od1 selects Q1; the feed link takes sheetname Q2, whose rows
		// land in od2.
		addRow(USER, PASS, "id=" + SheetsSearchRoutes.FEEDS + "worksheets/" + key + "/od1", "new:a=1");
		addRow(USER, PASS, "feedlink=" + SheetsSearchRoutes.FEEDS + "worksheets/" + key + "/private/full", "sheetname=Q2", "new:a=2");
		assertTrue(listFeed(SheetsSearchRoutes.FEEDS + "list/" + key + "/od1/private/full").contains("<gsx:a>1</gsx:a>"));
		assertTrue(listFeed(SheetsSearchRoutes.FEEDS + "list/" + key + "/od2/private/full").contains("<gsx:a>2</gsx:a>"));
		Operation op = new SheetAddRowOperation();
		// With no way given to find the sheet, the message starts by naming listfeed.
		assertTrue(error(op, USER, PASS, "new:a=1").startsWith("You must specify (a) listfeed"));
		assertEquals("The specified spreadsheet or worksheet cannot be found.", error(op, USER, PASS, "name=Plans", "sheetname=Q9", "new:a=1"));
		assertEquals("The specified spreadsheet or worksheet cannot be found.", error(op, USER, PASS, "name=None", "sheetname=Q1", "new:a=1"));
		assertEquals("You cannot insert a row of empty data into a spreadsheet.", error(op, USER, PASS, "name=Plans", "sheetname=Q1", "new:a="));
		// A user without password fails; a forged authtoken is refused as Token invalid.
		assertTrue(error(op, USER, "name=Plans", "sheetname=Q1", "new:a=1").contains("user and password"));
		assertEquals("Token invalid", error(op, "authtoken=forged", "name=Plans", "sheetname=Q1", "new:a=1"));
	}

	@Test
	public void searchReturnsOneItemPerResultInPagesOfTen() throws Exception {
		SheetsSearchRoutes google = SheetsSearchRoutes.start();
		// 30 pages over hosts site0 to site2; pages 9, 19 and 29 carry the obsolete summary.
		for (int i = 0; i < 30; i++)
			google.addPage("http://site" + i % 3 + ".example/p" + i, "Widget " + i, i % 10 == 9 ? "obsolete widget" : "A fine widget");
		google.searches.clear();
		Vector items = host.run(new CustomSearch(), new String[] { "search=widget", "id=cx1", "apikey=k", "num=25",
				"excludeterms=obsolete", "sitesearch=site9", "sitesearchfilter=exclude", "geolocation=de" });
		// num=25 is fetched in pages of at most ten: start 1, 11 and 21, the last asking for 5.
		assertEquals(25, items.size());
		DataItem first = (DataItem) items.get(0);
		assertEquals("http://site0.example/p0", first.getValue("link"));
		assertEquals("Widget 0", first.getValue("title"));
		assertEquals("A fine widget", first.getValue("summary"));
		assertNotNull(first.getValue("updated"));
		assertEquals(3, google.searches.size());
		assertEquals("21", google.searches.get(2).get("start"));
		assertEquals("5", google.searches.get(2).get("num"));
		// excludeterms is sent as excludeTerms, sitesearchfilter=exclude as siteSearchFilter e,
		// and geolocation as gl.
		assertEquals("obsolete", google.searches.get(1).get("excludeTerms"));
		assertEquals("e", google.searches.get(0).get("siteSearchFilter"));
		assertEquals("de", google.searches.get(0).get("gl"));
	}

	@Test
	public void searchInputErrors() {
		Operation op = new CustomSearch();
		assertEquals("The search input must be specified.", error(op, "id=cx", "apikey=k"));
		assertEquals("The search engine Id must be specified.", error(op, "search=a", "apikey=k"));
		assertEquals("The API key must be specified.", error(op, "search=a", "id=cx"));
		// num must lie in 1..100; 0 and 101 give the same message.
		assertEquals("The Num parameter must between 1 and 100", error(op, "search=a", "id=cx", "apikey=k", "num=0"));
		assertEquals("The Num parameter must between 1 and 100", error(op, "search=a", "id=cx", "apikey=k", "num=101"));
	}
}
