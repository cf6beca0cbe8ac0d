/*
 * Keeps every feed in memory, starting empty for each handler instance, unlike the Google Contacts
 * API, which serves the account's stored contacts.
 */
package VelteLin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 * Part of the Google API stand-in (see GoogleStandIn): the GData Contacts feeds, kept in memory.
 * /m8/feeds/{contacts|groups}/{user}/full[/{id}]: GET lists (start-index, max-results, a "next" link)
 * or gets one entry; POST inserts; PUT replaces and PATCH merges (after removing the gd:fields named)
 * an entry whose etag matches If-Match (else 412); DELETE removes it. Entries are Atom XML with
 * gd:etag, id, updated and self/edit links set here.
 */
public class ContactsRoutes implements HttpHandler
{
	static final String NAMESPACES = " xmlns=\"http://www.w3.org/2005/Atom\" xmlns:gd=\"http://schemas.google.com/g/2005\""
		+ " xmlns:gContact=\"http://schemas.google.com/contact/2008\" xmlns:openSearch=\"http://a9.com/-/spec/opensearch/1.1/\"";
	private Document store = parse("<feed/>");
	private Map<String, Map<String, Element>> feeds = new LinkedHashMap<String, Map<String, Element>>();
	private int next = 1;

	/**
	 * The Authorization header is never read, so every request is served, whereas the Google
	 * Contacts API rejects requests without valid OAuth credentials.
	 */
	public synchronized void handle(HttpExchange ex) throws IOException
	{
		String[] p = ex.getRequestURI().getPath().substring("/m8/feeds/".length()).split("/");
		String base = "https://www.google.com/m8/feeds/" + p[0] + "/" + p[1];
		Map<String, Element> feed = feeds.get(p[0] + "/" + p[1]);
		if (feed == null)
		{
			feed = new LinkedHashMap<String, Element>();
			feeds.put(p[0] + "/" + p[1], feed);
		}
		String m = ex.getRequestMethod();
		if (p.length == 3 && m.equals("GET"))
		{
			// Only start-index and max-results are honored here. The real Contacts feed also
			// filters by parameters such as q and updated-min, which this stub ignores.
			Map<String, String> q = GoogleStandIn.query(ex);
			int start = q.containsKey("start-index") ? Integer.parseInt(q.get("start-index")) : 1;
			int size = q.containsKey("max-results") ? Integer.parseInt(q.get("max-results")) : 25;
			List<Element> all = new ArrayList<Element>(feed.values());
			StringBuffer sb = new StringBuffer("<feed" + NAMESPACES + "><id>" + base + "</id><title>" + p[0] + "</title>");
			sb.append("<openSearch:totalResults>" + all.size() + "</openSearch:totalResults>");
			if (start - 1 + size < all.size())
			{
				sb.append("<link rel=\"next\" href=\"" + base + "/full?start-index=" + (start + size) + "&amp;max-results=" + size + "\"/>");
			}
			for (int i = start - 1; i < Math.min(all.size(), start - 1 + size); i++)
			{
				sb.append(write(all.get(i)));
			}
			send(ex, 200, sb.append("</feed>").toString());
			return;
		}
		if (p.length == 3 && m.equals("POST"))
		{
			Element entry = (Element) store.importNode(parse(GoogleStandIn.body(ex)).getDocumentElement(), true);
			String id = String.valueOf(next++);
			feed.put(id, entry);
			send(ex, 201, write(stamp(entry, base, id)));
			return;
		}
		Element entry = p.length == 4 ? feed.get(p[3]) : null;
		String match = ex.getRequestHeaders().getFirst("If-Match");
		if (entry == null)
		{
			GoogleStandIn.error(ex, 404, "Not Found");
		}
		else if (m.equals("GET"))
		{
			send(ex, 200, write(entry));
		}
		else if (match == null || !(match.equals("*") || match.equals(entry.getAttribute("gd:etag"))))
		{
			GoogleStandIn.error(ex, 412, "Precondition Failed: etags mismatch");
		}
		else if (m.equals("DELETE"))
		{
			feed.remove(p[3]);
			GoogleStandIn.send(ex, 200, null, null);
		}
		else
		{
			Element body = (Element) store.importNode(parse(GoogleStandIn.body(ex)).getDocumentElement(), true);
			if (m.equals("PATCH"))
			{
				String[] fields = body.getAttribute("gd:fields").split(",");
				for (int i = 0; i < fields.length; i++)
				{
					removeField(entry, fields[i].trim());
				}
				while (body.getFirstChild() != null)
				{
					entry.appendChild(body.getFirstChild());
				}
				body = entry;
			}
			feed.put(p[3], body);
			send(ex, 200, write(stamp(body, base, p[3])));
		}
	}

	// field is "name" or "name[@attribute='value']"
	private static void removeField(Element entry, String field)
	{
		int bracket = field.indexOf("[@");
		String name = bracket == -1 ? field : field.substring(0, bracket);
		String[] where = bracket == -1 ? null : field.substring(bracket + 2, field.length() - 1).split("=", 2);
		Node node = entry.getFirstChild();
		while (node != null)
		{
			Node following = node.getNextSibling();
			if (node.getNodeName().equals(name) && (where == null
				|| ((Element) node).getAttribute(where[0]).equals(where[1].substring(1, where[1].length() - 1))))
			{
				entry.removeChild(node);
			}
			node = following;
		}
	}

	// sets what the server owns: id, etag, updated and the links
	private Element stamp(Element entry, String base, String id)
	{
		removeField(entry, "id");
		removeField(entry, "updated");
		removeField(entry, "link");
		entry.removeAttribute("gd:fields");
		entry.setAttribute("gd:etag", "\"e" + (next++) + "\"");
		String[] parts = { "id", base.replace("https:", "http:") + "/base/" + id, "updated", Instant.now().toString() };
		for (int i = 0; i < parts.length; i += 2)
		{
			Element e = store.createElement(parts[i]);
			e.setTextContent(parts[i + 1]);
			entry.insertBefore(e, entry.getFirstChild());
		}
		String[] rels = { "self", "edit" };
		for (int i = 0; i < rels.length; i++)
		{
			Element link = store.createElement("link");
			link.setAttribute("rel", rels[i]);
			link.setAttribute("type", "application/atom+xml");
			link.setAttribute("href", base + "/full/" + id);
			entry.appendChild(link);
		}
		return entry;
	}

	private static Document parse(String text)
	{
		try
		{
			return XmlReader.load(text);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Malformed XML: " + e.getMessage());
		}
	}

	private static String write(Element entry)
	{
		try
		{
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			t.transform(new DOMSource(entry), new StreamResult(out));
			return out.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange ex, int status, String xml) throws IOException
	{
		GoogleStandIn.send(ex, status, "application/atom+xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
	}
}
