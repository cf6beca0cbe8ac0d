/*
 * Keeps the entries of an Atom feed as DOM elements imported into one private document, loading
 * every page the first time they are needed. The index selects the current entry; whenever it
 * points outside the loaded list, a detached blank entry is used for building inserts. Field
 * setters edit the DOM, record the touched child in a per-entry change list and report its XPath
 * through hooks that do nothing here. saveMap and saveData walk those change lists and send
 * partial or whole entries, and each response replaces the local copy.
 */
package VelteLin;

import java.io.StringWriter;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

//-----------------------------------------------------
//  The entries of a GData Atom feed. Fields are read and
//    written by element paths ("prefix:name") in the
//    current entry; changes go to the server through the
//    library's transport.
//-----------------------------------------------------
public class GDataRecord extends RestClientBase {

	/**
	 * onNamespace makes whatever prefix a feed binds to this URI the basePrefix.
	 */
	static final String GD_NAMESPACE = "http://schemas.google.com/g/2005";

	/**
	 * Prefix of the etag and fields attributes; it starts as gd and follows the feed's own binding
	 * for GD_NAMESPACE.
	 */
	protected TextBuffer	basePrefix = new TextBuffer();
	/**
	 * One field type for content, whose path for entry n is /feed/entry[n+1]/content.
	 */
	protected FieldType[]	fieldTypes = { new FieldType("content") };

	private TextBuffer		feedUrl = new TextBuffer();
	private TextBuffer		userId = new TextBuffer();
	private TextBuffer		serviceName = new TextBuffer();
	/**
	 * Maps each prefix to a URI, with the empty prefix for the default Atom namespace; serialize
	 * declares all of them on every entry it sends.
	 */
	private Hashtable		namespaces = new Hashtable();
	/**
	 * Maps an entry element to a Vector of its changed child elements, in the order they were
	 * first changed.
	 */
	private Hashtable		changes = new Hashtable();
	/**
	 * Owner document of every imported entry and of the blank entry, parsed from <feed/> on first
	 * use.
	 */
	private Document		document = null;
	/**
	 * Null means the feed is not loaded; load fills the list.
	 */
	private Vector			entries = null;
	/**
	 * Detached entry that is current whenever index is not inside the loaded list.
	 */
	private Element			blank = null;
	/**
	 * Zero-based position in entries; -1 selects the blank entry.
	 */
	private int				index = -1;

	public GDataRecord(Object owner, Object listener) {
		super(owner, listener);
		clearNamespaces();
	}

	public String getFeedUrl() {
		return feedUrl.value();
	}

	/**
	 * Only a different URL discards the loaded entries and forces a reload; setting the same URL
	 * keeps them.
	 */
	public void setFeedUrl(String value) {
		if (!getFeedUrl().equals(value))
			entries = null;
		feedUrl.set(value);
	}

	public String getUserId() {
		return userId.value();
	}

	/**
	 * Always discards the loaded entries, even when the value is unchanged.
	 */
	public void setUserId(String value) {
		userId.set(value);
		entries = null;
	}

	public void setServiceName(String value) {
		serviceName.set(value);
	}

	//-----------------------------------------------------
	//  The entry list: read from the feed when first needed.
	//-----------------------------------------------------
	public int getCount() {
		// The first call loads the whole feed, which can take one request per page.
		load();
		return entries.size();
	}

	public int getIndex() {
		return index;
	}

	//-----------------------------------------------------
	//  Index -1 is the new entry that is not on the server yet.
	//-----------------------------------------------------
	public void setIndex(int newIndex, boolean validate) {
		// Index -1 skips loading and validation; any other index forces a load. Without validate
		// an out-of-range index is still stored, and the blank entry becomes current.
		if (newIndex != -1)
			load();
		if (validate && newIndex != -1 && (newIndex < 0 || newIndex >= entries.size()))
			throw new RecordException(201, "Entry index out of range: " + newIndex);
		index = newIndex;
		if (listed())
			setXpathEntry(index, entryPath());
	}

	/**
	 * stopAtEnd is passed on as the validate flag.
	 */
	public void selectEntry(int newIndex, boolean stopAtEnd) {
		setIndex(newIndex, stopAtEnd);
	}

	public void deleteCurrent() {
		removeEntry();
	}

	/**
	 * Read as the attribute basePrefix:etag, for example gd:etag; DOM getAttribute gives "" when
	 * it is absent.
	 */
	public String getEtag() {
		return current().getAttribute(basePrefix.value() + ":etag");
	}

	public void setEtag(String value) {
		current().setAttribute(basePrefix.value() + ":etag", value);
	}

	/**
	 * Returns the id text after its last slash, so a/b/c gives c; with no id element, textOf gives
	 * "" and the result is "".
	 */
	public String getId() {
		String id = getText("id", null, null);
		return id.substring(id.lastIndexOf('/') + 1);
	}

	/**
	 * Stores the full text; getId hands back only the part after the last slash.
	 */
	public void setId(String value) {
		setText("id", null, null, value);
	}

	public void addNamespace(String prefix, String uri) {
		namespaces.put(prefix, uri);
	}

	/**
	 * Null compares as the empty string, so two null URIs are equal.
	 */
	protected int compareUri(String a, String b) {
		return (a == null ? "" : a).compareTo(b == null ? "" : b);
	}

	/**
	 * Without a prefix the bare name is used; gd and email give gd:email.
	 */
	protected void buildPath(String prefix, String name, TextBuffer target) {
		target.set(textLength(prefix) == 0 ? name : prefix + ":" + name);
	}

	//-----------------------------------------------------
	//  Field access: the first child of the current entry
	//    named by the path (and whose relName attribute is
	//    relValue, when relName is given).
	//-----------------------------------------------------
	public String getText(String path, String relName, String relValue) {
		// Gives "" when no child matches; the match is on the full node name, prefix included.
		return textOf(current(), path, relName, relValue);
	}

	/**
	 * A missing child is created and appended last, and the change is recorded with text() as the
	 * value path.
	 */
	public void setText(String path, String relName, String relValue, String value) {
		Element element = find(current(), path, relName, relValue);
		boolean created = element == null;
		if (created)
			element = create(current(), path, relName, relValue);
		element.setTextContent(value);
		changed(element, relName, relValue, "text()", value, created);
	}

	public String getAttribute(String path, String relName, String relValue, String name) {
		Element element = find(current(), path, relName, relValue);
		return element == null ? "" : element.getAttribute(name);
	}

	public void setAttribute(String path, String relName, String relValue, String name, String value) {
		Element element = find(current(), path, relName, relValue);
		boolean created = element == null;
		if (created)
			element = create(current(), path, relName, relValue);
		element.setAttribute(name, value);
		changed(element, relName, relValue, "@" + name, value, created);
	}

	/**
	 * Looks one level deeper and gives "" if either level is missing.
	 */
	public String getChildText(String path, String relName, String relValue, String childPath) {
		Element element = find(current(), path, relName, relValue);
		return element == null ? "" : textOf(element, childPath, null, null);
	}

	/**
	 * Creates the outer and the inner element as needed; the change is recorded against the outer
	 * element, with childPath as the value path.
	 */
	public void setChildText(String path, String relName, String relValue, String childPath, String value) {
		Element element = find(current(), path, relName, relValue);
		boolean created = element == null;
		if (created)
			element = create(current(), path, relName, relValue);
		Element child = find(element, childPath, null, null);
		if (child == null)
			child = create(element, childPath, null, null);
		child.setTextContent(value);
		changed(element, relName, relValue, childPath, value, created);
	}

	//-----------------------------------------------------
	//  The titles of the groups of the contacts feed.
	//-----------------------------------------------------
	public Vector listGroups() {
		Vector titles = new Vector();
		// The group feed URL comes from replacing the first /contacts/ in the feed URL with
		// /groups/, and next links are followed until none is left. The loaded entries and index
		// stay untouched.
		String next = getFeedUrl().replaceFirst("/contacts/", "/groups/");
		while (next.length() > 0) {
			Element feed = request(next, 1, "", "").getDocumentElement();
			for (Node node = feed.getFirstChild(); node != null; node = node.getNextSibling())
				if (isNamed(node, "entry"))
					titles.add(textOf((Element) node, "title", null, null));
			next = linkOf(feed, "next");
		}
		return titles;
	}

	//-----------------------------------------------------
	//  Send the current entry: a new one is inserted, a
	//    listed one replaced (when its etag still matches).
	//-----------------------------------------------------
	public void updateEntry() {
		Element entry = current();
		// An entry with an empty id has never been stored on the server, so it is inserted at the
		// feed URL; otherwise it replaces its own URL under If-Match.
		boolean insert = textLength(getId()) == 0;
		String body = serialize(entry);
		int target = index;
		if (insert) {
			request(getFeedUrl(), 2, "", body);
			// A blank entry sent while 5 entries are loaded gets target 5, and markEntryUpdated
			// appends the server's copy there; a listed entry without an id keeps its own index.
			if (entries != null && !listed())
				target = entries.size();
		}
		else
			request(entryUrl(), 5, ifMatch(), body);
		commitDone(target, insert);
	}

	//-----------------------------------------------------
	//  Delete the current entry from the server.
	//-----------------------------------------------------
	public void removeEntry() {
		// The id is needed to build the entry's URL.
		if (textLength(getId()) == 0)
			throw new RecordException(202, "The entry is not on the server.");
		request(entryUrl(), 3, ifMatch(), null);
		// Done before the list changes, while current() still resolves to the removed entry.
		changes.remove(current());
		if (listed()) {
			entries.remove(index);
			removeXpath(index);
			setHighestIndex(entries.size() - 1);
			// Clamps index to the new last entry, so removing the only entry leaves -1 and makes
			// the blank entry current.
			if (index >= entries.size())
				index = entries.size() - 1;
		}
		else
			blank = null;
	}

	//-----------------------------------------------------
	//  Send the changed fields of every changed entry (GData
	//    partial update); new entries are inserted whole.
	//-----------------------------------------------------
	public void saveMap() {
		saveChanged(true);
	}

	//-----------------------------------------------------
	//  Send every changed entry whole.
	//-----------------------------------------------------
	public void saveData() {
		saveChanged(false);
	}

	public String config(String setting) {
		return handleField(new FieldRequest(setting));
	}

	protected String handleField(FieldRequest field) {
		return handleProperty(field);
	}

	/**
	 * Also drops the document, the change lists, the blank entry and the index, and resets
	 * namespaces to the defaults, after the base class resets.
	 */
	public void reset() {
		super.reset();
		entries = null;
		document = null;
		changes.clear();
		clearFields();
	}

	protected void clearFields() {
		clearNamespaces();
		blank = null;
		index = -1;
	}

	/**
	 * The default namespace arrives here with an empty prefix.
	 */
	protected void onNamespace(String uri, String prefix) {
		if (compareUri(uri, GD_NAMESPACE) == 0)
			basePrefix.set(prefix);
		addNamespace(prefix, uri);
	}

	protected void onRowModified(int oldIndex) {
	}

	//-----------------------------------------------------
	//  An entry was sent: keep the server's copy of it.
	//-----------------------------------------------------
	public void markEntryUpdated(int entryIndex, String data) {
		// The response is imported into the private document so it can sit beside the other
		// entries.
		Element entry = (Element) document().importNode(parse(data).getDocumentElement(), true);
		// An in-range index replaces the old element and drops its change list, since set returns
		// the replaced element. An index equal to the size appends, and any other index makes the
		// entry the blank one.
		if (entries != null && entryIndex >= 0 && entryIndex < entries.size())
			changes.remove(entries.set(entryIndex, entry));
		else if (entries != null && entryIndex == entries.size())
			entries.add(entry);
		else
			blank = entry;
	}

	/**
	 * These hooks do nothing here; load, setIndex, removeEntry, commitDone, changed and
	 * readBinaryContent call them to publish entries, positions, field XPaths and binary content.
	 */
	public void setEntry(int entryIndex, String data) {
	}

	public void setHighestIndex(int highest) {
	}

	public void setXpathEntry(int positionIndex, String xpath) {
	}

	public void setXpath(String xpath, String value) {
	}

	public void updateXpath(String xpath, String rel, String valueXpath, String relXpath, String value, boolean addUnique) {
	}

	public void removeXpath(int positionIndex) {
	}

	public void updateMultiValue(String selfFeedLink, int positionIndex, String value) {
	}

	public void setBinaryField(int field, long id, byte[] data) {
	}

	//-----------------------------------------------------
	//  Gives the path of a field of the entry with the given
	//    index.
	//-----------------------------------------------------
	public static class FieldType {
		private String name;

		public FieldType(String name) {
			this.name = name;
		}

		/**
		 * The id is zero-based and XPath is one-based, so convert(0) gives /feed/entry[1]/content.
		 */
		public String convert(long id) {
			return "/feed/entry[" + (id + 1) + "]/" + name;
		}
	}

	/**
	 * Removes the prefixes a feed declared and puts the basePrefix back to gd.
	 */
	private void clearNamespaces() {
		namespaces.clear();
		basePrefix.set("gd");
		addNamespace("", "http://www.w3.org/2005/Atom");
		addNamespace("gd", GD_NAMESPACE);
	}

	/**
	 * True only when the feed is loaded and index is inside the list.
	 */
	private boolean listed() {
		return entries != null && index >= 0 && index < entries.size();
	}

	private Element current() {
		if (listed())
			return (Element) entries.get(index);
		// The blank entry is created in the private document but attached nowhere; it lasts until
		// it is sent, deleted or cleared.
		if (blank == null)
			blank = document().createElement("entry");
		return blank;
	}

	private Document document() {
		if (document == null)
			document = parse("<feed/>");
		return document;
	}

	//-----------------------------------------------------
	//  Read the whole feed, page by page.
	//-----------------------------------------------------
	private void load() {
		// entries is assigned before the first request, so later calls do not load again.
		if (entries != null)
			return;
		entries = new Vector();
		String next = getFeedUrl();
		while (next.length() > 0) {
			Element feed = request(next, 1, "", "").getDocumentElement();
			NamedNodeMap attributes = feed.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				String name = attributes.item(i).getNodeName();
				// substring(min(length, 6)) turns xmlns into the empty prefix and xmlns:gd into
				// gd.
				if (name.equals("xmlns") || name.startsWith("xmlns:"))
					onNamespace(attributes.item(i).getNodeValue(), name.substring(Math.min(name.length(), 6)));
			}
			for (Node node = feed.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (!isNamed(node, "entry"))
					continue;
				// A deep import keeps the entry alive after the response document is gone;
				// setEntry receives its index and its serialized form.
				Element entry = (Element) document().importNode(node, true);
				entries.add(entry);
				setEntry(entries.size() - 1, serialize(entry));
				readBinaryContent(entries.size() - 1, entry);
			}
			next = linkOf(feed, "next");
		}
		setHighestIndex(entries.size() - 1);
	}

	//-----------------------------------------------------
	//  Atom content of a type that is not text or XML is
	//    base64 data.
	//-----------------------------------------------------
	private void readBinaryContent(int entryIndex, Element entry) {
		Element content = find(entry, "content", null, null);
		String type = content == null ? "" : content.getAttribute("type");
		// The type must have a slash after its first character and must be neither text/ nor end
		// in xml: image/png is decoded, while text/plain, application/atom+xml or a missing
		// content element are skipped. The MIME decoder tolerates line breaks.
		if (type.indexOf('/') > 0 && !type.startsWith("text/") && !type.endsWith("xml"))
			setBinaryField(0, entryIndex, Base64.getMimeDecoder().decode(content.getTextContent().trim()));
	}

	/**
	 * The change list and the blank entry are cleared before index moves, because current()
	 * depends on index. The server's copy is then stored at target, and the highest index is
	 * republished after an insert lands in the list.
	 */
	private void commitDone(int target, boolean insert) {
		TextBuffer answer = new TextBuffer();
		readResponse(answer);
		Element sent = current();
		changes.remove(sent);
		if (sent == blank)
			blank = null;
		index = target;
		markEntryUpdated(target, answer.value());
		if (insert && listed())
			setHighestIndex(entries.size() - 1);
		onRowModified(target);
	}

	/**
	 * Targets are collected first, the blank entry as -1 and then the listed indexes in order,
	 * because each send edits the change table. Inserts append at the end, so the indexes already
	 * collected stay valid.
	 */
	private void saveChanged(boolean fieldsOnly) {
		int old = index;
		Vector changed = new Vector();
		if (blank != null && changes.containsKey(blank))
			changed.add(Integer.valueOf(-1));
		for (int i = 0; entries != null && i < entries.size(); i++)
			if (changes.containsKey(entries.get(i)))
				changed.add(Integer.valueOf(i));
		// With fieldsOnly, entries that have an id are patched and entries without one are
		// inserted whole.
		for (int i = 0; i < changed.size(); i++) {
			index = ((Integer) changed.get(i)).intValue();
			if (fieldsOnly && textLength(getId()) > 0)
				patchEntry();
			else
				updateEntry();
		}
		index = old;
	}

	private void patchEntry() {
		// A shallow clone keeps the entry's attributes, the etag among them, without its children.
		Element patch = (Element) current().cloneNode(false);
		Vector fields = (Vector) changes.get(current());
		TextBuffer names = new TextBuffer();
		for (int j = 0; j < fields.size(); j++) {
			Element field = (Element) fields.get(j);
			String rel = field.getAttribute("rel");
			patch.appendChild(field.cloneNode(true));
			// Builds the field list from tag names with a rel filter, for example
			// title,gd:email[@rel='work'].
			names.append((names.length() > 0 ? "," : "") + field.getTagName() + (rel.length() > 0 ? "[@rel='" + rel + "']" : ""));
		}
		patch.setAttribute(basePrefix.value() + ":fields", names.value());
		request(entryUrl(), 4, ifMatch(), serialize(patch));
		commitDone(index, false);
	}

	/**
	 * Requires that the current entry is the one owning element; an element is added to the change
	 * list only once.
	 */
	private void changed(Element element, String relName, String relValue, String valueXpath, String value, boolean created) {
		Vector fields = (Vector) changes.get(current());
		if (fields == null)
			changes.put(current(), fields = new Vector());
		if (!fields.contains(element))
			fields.add(element);
		// position counts same-named siblings before the element, and count counts them all: for
		// the third of three gd:email children, the XPath ends in gd:email[3], count is 3 and
		// updateMultiValue gets position 2.
		int position = 0;
		int count = 0;
		for (Node node = current().getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node == element)
				position = count;
			if (node.getNodeName().equals(element.getTagName()))
				count++;
		}
		String xpath = entryPath() + "/" + element.getTagName() + "[" + (position + 1) + "]";
		if (textLength(relName) == 0)
			setXpath(xpath + "/" + valueXpath, value);
		else
			updateXpath(xpath, relValue, valueXpath, "@" + relName, value, created);
		// Only a repeated element is reported as a multi-value field.
		if (count > 1)
			updateMultiValue(linkOf(current(), "self"), position, value);
	}

	/**
	 * Listed entries get a one-based position, and the blank entry gets /entry.
	 */
	private String entryPath() {
		return listed() ? "/feed/entry[" + (index + 1) + "]" : "/entry";
	}

	// the entry's own address: the feed URL without its query, then the id
	private String entryUrl() {
		// A feed URL ending in full?x=1 and the id abc give full/abc.
		return getFeedUrl().replaceFirst("\\?.*", "") + "/" + getId();
	}

	/**
	 * Without an etag, * is sent, which in HTTP matches any current version.
	 */
	private String ifMatch() {
		return textLength(getEtag()) == 0 ? "*" : getEtag();
	}

	/**
	 * The If-Match header is added only for a non-empty etag.
	 */
	private Document request(String address, int method, String etag, String body) {
		TextBuffer headers = new TextBuffer();
		headers.set("GData-Version: 3.0\r\n");
		if (textLength(etag) > 0)
			headers.append("If-Match: " + etag + "\r\n");
		setContentHeaders(headers.value());
		setContentType("application/atom+xml; charset=UTF-8");
		sendRequest(address, method, method == 3 ? 6 : 0, body);
		TextBuffer answer = new TextBuffer();
		readResponse(answer);
		// An empty response gives null instead of a document.
		return answer.length() == 0 ? null : parse(answer.value());
	}

	/**
	 * Any failure to parse becomes a RecordException with code 203.
	 */
	private Document parse(String text) {
		try {
			return XmlReader.load(text);
		}
		catch (Exception e) {
			throw new RecordException(203, "Malformed XML: " + e.getMessage());
		}
	}

	//-----------------------------------------------------
	//  The entry as a document of its own, with the
	//    namespaces it uses declared.
	//-----------------------------------------------------
	private String serialize(Element entry) {
		// Works on a deep clone so the namespace declarations never land on the stored entry.
		Element copy = (Element) entry.cloneNode(true);
		Enumeration prefixes = namespaces.keys();
		while (prefixes.hasMoreElements()) {
			String prefix = (String) prefixes.nextElement();
			String name = prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix;
			// Declarations the entry already has are left as they are.
			if (!copy.hasAttribute(name))
				copy.setAttribute(name, (String) namespaces.get(prefix));
		}
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(copy), new StreamResult(out));
			return out.toString();
		}
		catch (Exception e) {
			throw new RecordException(204, "Cannot write the entry: " + e.getMessage());
		}
	}

	/**
	 * Compares the part after the first colon, so entry and atom:entry both match, but only on
	 * Element nodes.
	 */
	private static boolean isNamed(Node node, String localName) {
		String name = node.getNodeName();
		return node instanceof Element && name.substring(name.indexOf(':') + 1).equals(localName);
	}

	private String textOf(Element parent, String path, String relName, String relValue) {
		Element element = find(parent, path, relName, relValue);
		return element == null ? "" : element.getTextContent();
	}

	private String linkOf(Element parent, String rel) {
		Element link = find(parent, "link", "rel", rel);
		return link == null ? "" : link.getAttribute("href");
	}

	/**
	 * Returns the first direct child with exactly that node name; an element without the rel
	 * attribute reads it as "" and so matches an empty relValue.
	 */
	private Element find(Element parent, String path, String relName, String relValue) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(path)
					&& (textLength(relName) == 0 || ((Element) node).getAttribute(relName).equals(relValue)))
				return (Element) node;
		}
		return null;
	}

	private Element create(Element parent, String path, String relName, String relValue) {
		// The element is created in the parent's own document so it can be appended; it goes last,
		// and rel is set only when a relName is given.
		Element element = parent.getOwnerDocument().createElement(path);
		if (textLength(relName) > 0)
			element.setAttribute(relName, relValue);
		parent.appendChild(element);
		return element;
	}
}
