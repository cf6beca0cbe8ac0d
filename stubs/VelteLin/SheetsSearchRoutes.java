/*
 * Imitates Google's ClientLogin, the Spreadsheets feeds and Custom Search on GoogleStandIn's
 * server, registering their handlers once per JVM; the sheets feeds accept only tokens that signIn
 * issued, and search matches only the pages added through addPage.
 */
package VelteLin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 * Part of the Google API stand-in (see GoogleStandIn): Google's sign-in (ClientLogin), the Spreadsheets
 * GData v3 feeds and the Custom Search API, kept in memory on GoogleStandIn's server.
 * POST /accounts/ClientLogin gives any user with a password a token; the spreadsheets, worksheets and
 * list feeds (Atom) take only those tokens, and a row posted to a list feed is kept and listed there;
 * GET /customsearch/v1 (alt=atom) searches the pages given to addPage, with q, exactTerms, excludeTerms,
 * fileType, siteSearch/siteSearchFilter, start and num, and keeps each request's query in searches.
 */
public class SheetsSearchRoutes
{
	static final String FEEDS = "https://spreadsheets.google.com/feeds/";
	static final String SCHEMA = "http://schemas.google.com/spreadsheets/2006";
	private static SheetsSearchRoutes instance;
	private Set<String> tokens = new HashSet<String>();
	private Map<String, String> spreadsheets = new LinkedHashMap<String, String>();
	private Map<String, String> worksheets = new LinkedHashMap<String, String>();
	private Map<String, List<Map<String, String>>> rows = new LinkedHashMap<String, List<Map<String, String>>>();
	private List<String[]> pages = new ArrayList<String[]>();
	public final List<Map<String, String>> searches = new ArrayList<Map<String, String>>();
	private int next = 1;

	public static synchronized SheetsSearchRoutes start() throws IOException
	{
		GoogleStandIn google = GoogleStandIn.start();
		if (instance == null)
		{
			instance = new SheetsSearchRoutes();
			google.server.createContext("/accounts/ClientLogin", new HttpHandler()
			{
				public void handle(HttpExchange ex) throws IOException
				{
					instance.signIn(ex);
					ex.close();
				}
			});
			google.server.createContext("/customsearch/v1", new HttpHandler()
			{
				public void handle(HttpExchange ex) throws IOException
				{
					instance.search(ex);
					ex.close();
				}
			});
			google.route("/feeds/", new HttpHandler()
			{
				public void handle(HttpExchange ex) throws IOException
				{
					instance.sheets(ex);
				}
			});
		}
		return instance;
	}

	// a spreadsheet with the named worksheets; returns its key
	public synchronized String addSpreadsheet(String title, String[] sheets)
	{
		String key = "s" + next++;
		spreadsheets.put(key, title);
		for (int i = 0; i < sheets.length; i++)
		{
			worksheets.put(key + "/od" + (i + 1), sheets[i]);
			rows.put(key + "/od" + (i + 1), new ArrayList<Map<String, String>>());
		}
		return key;
	}

	public synchronized void addPage(String link, String title, String summary)
	{
		pages.add(new String[] { link, title, summary, "2024-05-0" + (pages.size() % 9 + 1) + "T10:00:00Z" });
	}

	private synchronized void signIn(HttpExchange ex) throws IOException
	{
		Map<String, String> form = new LinkedHashMap<String, String>();
		String[] pairs = GoogleStandIn.body(ex).split("&");
		for (int i = 0; i < pairs.length; i++)
		{
			int eq = pairs[i].indexOf('=');
			if (eq > 0)
			{
				form.put(pairs[i].substring(0, eq), java.net.URLDecoder.decode(pairs[i].substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		// Any non-empty Email and Passwd signs in here, unlike Google's ClientLogin, which checks
		// the account's password.
		if (!ex.getRequestMethod().equals("POST") || Utils.isEmpty(form.get("Email")) || Utils.isEmpty(form.get("Passwd")))
		{
			text(ex, 403, "text/plain", "Error=BadAuthentication\n");
			return;
		}
		String token = "tk" + next++ + "." + form.get("service");
		tokens.add(token);
		text(ex, 200, "text/plain", "SID=sid" + next + "\nLSID=lsid" + next + "\nAuth=" + token + "\n");
	}

	// /feeds/spreadsheets/private/full, /feeds/worksheets/<key>/private/full, /feeds/list/<key>/<sheet>/private/full
	private synchronized void sheets(HttpExchange ex) throws IOException
	{
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (!auth.startsWith("GoogleLogin auth=") || !tokens.contains(auth.substring(17)))
		{
			text(ex, 401, "text/html", "Token invalid");
			return;
		}
		String[] p = ex.getRequestURI().getPath().substring("/feeds/".length()).split("/");
		String method = ex.getRequestMethod();
		StringBuffer feed = new StringBuffer();
		if (p[0].equals("spreadsheets") && method.equals("GET"))
		{
			for (Map.Entry<String, String> s : spreadsheets.entrySet())
			{
				feed.append(entry(FEEDS + "spreadsheets/private/full/" + s.getKey(), s.getValue(),
					"<link rel='" + SCHEMA + "#worksheetsfeed' href='" + FEEDS + "worksheets/" + s.getKey() + "/private/full'/>"));
			}
		}
		else if (p[0].equals("worksheets") && method.equals("GET") && spreadsheets.containsKey(p[1]))
		{
			for (Map.Entry<String, String> w : worksheets.entrySet())
			{
				if (w.getKey().startsWith(p[1] + "/"))
				{
					feed.append(entry(FEEDS + "worksheets/" + w.getKey(), w.getValue(),
						"<link rel='" + SCHEMA + "#listfeed' href='" + FEEDS + "list/" + w.getKey() + "/private/full'/>"));
				}
			}
		}
		else if (p[0].equals("list") && p.length == 5 && rows.containsKey(p[1] + "/" + p[2]))
		{
			List<Map<String, String>> list = rows.get(p[1] + "/" + p[2]);
			if (method.equals("POST"))
			{
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (Node n = parse(GoogleStandIn.body(ex)).getFirstChild(); n != null; n = n.getNextSibling())
				{
					if (n instanceof Element && (SCHEMA + "/extended").equals(n.getNamespaceURI()))
					{
						row.put(n.getLocalName(), n.getTextContent());
					}
				}
				if (row.isEmpty())
				{
					text(ex, 400, "text/plain", "Blank rows cannot be written; use delete instead.");
					return;
				}
				row.put("", "r" + next++);
				list.add(row);
				text(ex, 201, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>" + row(p, row, true));
				return;
			}
			// Any method other than POST lists the rows, and a row's edit link gives 404, so rows
			// cannot be changed or deleted here, unlike the Sheets list feed.
			for (int i = 0; i < list.size(); i++)
			{
				feed.append(row(p, list.get(i), false));
			}
		}
		else
		{
			text(ex, 404, "text/plain", "Feed not found.");
			return;
		}
		text(ex, 200, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?><feed xmlns='http://www.w3.org/2005/Atom' xmlns:gsx='"
			+ SCHEMA + "/extended'><id>" + FEEDS + ex.getRequestURI().getPath().substring(7) + "</id>" + feed + "</feed>");
	}

	private String row(String[] p, Map<String, String> row, boolean namespaces)
	{
		String id = FEEDS + "list/" + p[1] + "/" + p[2] + "/private/full/" + row.get("");
		StringBuffer sb = new StringBuffer("<entry" + (namespaces ? " xmlns='http://www.w3.org/2005/Atom' xmlns:gsx='" + SCHEMA + "/extended'" : "")
			+ "><id>" + id + "</id><link rel='self' href='" + id + "'/><link rel='edit' href='" + id + "/1'/>");
		for (Map.Entry<String, String> cell : row.entrySet())
		{
			if (cell.getKey().length() > 0)
			{
				sb.append("<gsx:" + cell.getKey() + ">" + TextUtil.encode(cell.getValue()) + "</gsx:" + cell.getKey() + ">");
			}
		}
		return sb.append("</entry>").toString();
	}

	private synchronized void search(HttpExchange ex) throws IOException
	{
		Map<String, String> q = GoogleStandIn.query(ex);
		searches.add(q);
		int start = q.containsKey("start") ? Integer.parseInt(q.get("start")) : 1;
		int num = q.containsKey("num") ? Integer.parseInt(q.get("num")) : 10;
		// Any non-empty key and cx are accepted here, unlike Custom Search, which checks the API
		// key and the engine id; results are always Atom whatever alt says, and matching is an
		// unranked substring test on title and summary.
		if (Utils.isEmpty(q.get("key")))
		{
			GoogleStandIn.error(ex, 403, "Daily Limit for Unauthenticated Use Exceeded.");
			return;
		}
		if (Utils.isEmpty(q.get("q")) || Utils.isEmpty(q.get("cx")) || num < 1 || num > 10 || start < 1)
		{
			GoogleStandIn.error(ex, 400, "Invalid Value");
			return;
		}
		List<String[]> found = new ArrayList<String[]>();
		for (int i = 0; i < pages.size(); i++)
		{
			String[] page = pages.get(i);
			String text = (page[1] + " " + page[2]).toLowerCase();
			boolean match = contains(text, q.get("q").toLowerCase().split("\\s+"), true)
				&& (!q.containsKey("exactTerms") || text.contains(q.get("exactTerms").toLowerCase()))
				&& (!q.containsKey("excludeTerms") || !contains(text, q.get("excludeTerms").toLowerCase().split("\\s+"), false))
				&& (!q.containsKey("fileType") || page[0].endsWith("." + q.get("fileType")))
				&& (!q.containsKey("siteSearch") || page[0].contains(q.get("siteSearch")) != "e".equals(q.get("siteSearchFilter")));
			if (match)
			{
				found.add(page);
			}
		}
		StringBuffer feed = new StringBuffer("<?xml version='1.0' encoding='UTF-8'?><feed xmlns='http://www.w3.org/2005/Atom' xmlns:opensearch='http://a9.com/-/spec/opensearch/1.1/'>"
			+ "<title>Google Custom Search - " + TextUtil.encode(q.get("q")) + "</title><id>tag:google.com,2010:search</id>"
			+ "<opensearch:totalResults>" + found.size() + "</opensearch:totalResults><opensearch:startIndex>" + start + "</opensearch:startIndex>");
		for (int i = start - 1; i < found.size() && i < start - 1 + num; i++)
		{
			String[] page = found.get(i);
			feed.append("<entry><id>" + TextUtil.encode(page[0]) + "</id><updated>" + page[3] + "</updated><title type='html'>" + TextUtil.encode(page[1])
				+ "</title><summary type='html'>" + TextUtil.encode(page[2]) + "</summary><link href='" + TextUtil.encode(page[0]) + "'/></entry>");
		}
		text(ex, 200, "application/atom+xml; charset=UTF-8", feed.append("</feed>").toString());
	}

	private static String entry(String id, String title, String links)
	{
		return "<entry><id>" + id + "</id><title type='text'>" + TextUtil.encode(title) + "</title>" + links + "</entry>";
	}

	private static boolean contains(String text, String[] words, boolean all)
	{
		for (int i = 0; i < words.length; i++)
		{
			if (text.contains(words[i]) != all)
			{
				return !all;
			}
		}
		return all;
	}

	private static Element parse(String xml) throws IOException
	{
		try
		{
			javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("The entry is not XML: " + e.getMessage());
		}
	}

	private static void text(HttpExchange ex, int status, String type, String body) throws IOException
	{
		GoogleStandIn.send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}
}
