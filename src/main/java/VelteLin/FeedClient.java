/*
 * Talks to a JSON REST feed: it builds request URLs from feedUrl when set and from baseUrl
 * otherwise, serialises the selected entry's fields into a JSON body and sends them through the
 * inherited sendRequest. Replies come back through handleFailure, which turns an error body into a
 * ServiceException or, when failFlag is set, passes the body to parseResponse to fill itemPaths.
 * The mode field carries the kind of the last request into that parsing. selectEntry then loads
 * one item's top-level fields into entries and etag, which the field accessors, updates and
 * deletes read and write.
 */
package VelteLin;

import java.util.Vector;

public class FeedClient extends RestClientBase
{

	/**
	 * Default endpoint, set through setUrl; used only while feedUrl is empty.
	 */
	private TextBuffer baseUrl = new TextBuffer();
	private TextBuffer feedUrl = new TextBuffer();
	/**
	 * Paging state: parseResponse sets it from nextPageToken or clears it, and fetchPage adds it
	 * as a pageToken option unless the caller passed one.
	 */
	private TextBuffer pageToken = new TextBuffer();
	/**
	 * Chooses how parseResponse treats the next reply: 0 parses it as one entry at /json, 2 skips
	 * parsing, and any other value, such as 1 from fetchPage, parses it as a list.
	 */
	protected int mode;
	/**
	 * JsonField list of the selected entry's top-level fields; selectEntry refills it and
	 * writeJson turns it into the request body.
	 */
	private Vector entries = new Vector();
	// inherits etag
	private JsonPathParser parser;
	/**
	 * Receives every event the notify methods forward and supplies the version and raw-mode
	 * setting; configureParser keeps unescaping on when it is null.
	 */
	private ComponentHost listener = null;

	public FeedClient(Object owner, Object context, ComponentHost host)
	{
		super(owner, context);
		parser = new JsonPathParser(owner, context);
		this.listener = host;
		contentType.set("application/json");
		try
		{
			// Any exception from init is discarded, so the constructor always completes.
			init();
		}
		catch (Exception ex) { }
	}

	// user init, which will reset user fields to their default values
	private void init()
	{
		// Mode 2 makes parseResponse ignore replies until an operation sets another mode.
		mode = 2;
		configureParser();
		baseUrl.clear();
		feedUrl.clear();
		entries.clear();
		pageToken.clear();
	}

	/////////////////// Property accessors
	
	@Override
	public void setUrl(String pVal)
	{
		baseUrl.set(pVal);
	}

	@Override
	public String getUrl()
	{
		return baseUrl.get();
	}

	public void setFeedUrl(String pVal)
	{
		feedUrl.set(pVal);
	}

	public String getFeedUrl()
	{
		return feedUrl.get();
	}

	public void setPageToken(String pVal)
	{
		pageToken.set(pVal);
	}

	public String getPageToken()
	{
		return pageToken.get();
	}

	/////////////////// Parsing

	// set parsing mode
	public void setMode(int pVal)
	{
		mode = pVal;
	}
	
	// specify current parsing path
	public void setJsonPath(String pVal)
	{
		parser.setXPath(pVal);
	}

	// getting current item value
	public String getJsonValue()
	{
		return parser.getValue();
	}

	public String getJsonKey()
	{
		return parser.getKey();
	}

	public String getJsonType()
	{
		return parser.getType();
	}

	public String getJsonName()
	{
		return parser.getName();
	}

	public String getJsonContent()
	{
		return parser.getContent();
	}

	public Vector getJsonChildren()
	{
		return parser.getChildren();
	}
	
	@Override
	public void reset()
	{
		// This class's own URLs, token and entries are cleared before the base class resets.
		init();  
		super.reset();
	}

	/**
	 * Sends the current entries as a JSON body to EntryUrl; mode 0 makes the reply parse as the
	 * single created entry.
	 */
	public void addEntry(String EntryUrl, Vector Options, boolean UseOptions) 
	{
		if (textLength(EntryUrl) == 0) 
		{
			throw new ServiceException(601, "You must provide an URL when performing an Add.");
		}
		// A non-empty etag means an existing entry is still selected; selectEntry with index -1
		// clears it so a new entry can be built.
		if (etag.length() != 0) 
		{
			throw new ServiceException(611, "The ETag value must be empty before creating a new entry. Set Index to -1 to clear existing entries.");
		}
		mode = 0;
		TextBuffer Body = new TextBuffer();
		TextBuffer FinalUrl = new TextBuffer();
		// With UseOptions the Options are merged into the URL by buildUrl; otherwise EntryUrl is
		// sent as given.
		if (UseOptions) 
		{
			buildUrl(EntryUrl, FinalUrl, Options);
			EntryUrl = FinalUrl.get();
		}
		writeJson(Body);
		sendRequest(EntryUrl, 2, 2, Body.get());
	}

	public void addEntries(Vector Options, boolean UseOptions) 
	{
		if ((baseUrl.length() == 0 && feedUrl.length() == 0)) 
		{
			throw new ServiceException(601, "You must provide an URL when performing an Add.");
		}

		if (etag.length() != 0) 
		{
			throw new ServiceException(611, "The ETag value must be empty before creating a new entry. Set Index to -1 to clear existing entries.");
		}

		// feedUrl wins whenever it is set; addEntry repeats the etag check.
		if (feedUrl.length() == 0) 
		{
			addEntry(baseUrl.get(), Options, UseOptions);
		}
		else
		{
			addEntry(feedUrl.get(), Options, UseOptions);
		}
	}
	
	public void updateEntry(String EntryUrl, boolean FullUpdate, Vector Options, boolean UseOptions) 
	{
		// One of baseUrl or feedUrl must be set even though the request goes to EntryUrl.
		if ((baseUrl.length() == 0 && feedUrl.length() == 0) || textLength(EntryUrl) == 0) 
		{
			throw new ServiceException(601, "You must provide an URL when performing an Update.");
		}

		mode = 0;
		TextBuffer Body = new TextBuffer();
		TextBuffer FinalUrl = new TextBuffer();
		
		if (UseOptions) 
		{
			buildUrl(EntryUrl, FinalUrl, Options);
			EntryUrl = FinalUrl.get();
		}
		writeJson(Body);
		// FullUpdate only changes the first request-kind argument given to sendRequest, 5 instead
		// of 4; the second is 5 either way.
		if (FullUpdate)
		{
			sendRequest(EntryUrl, 5, 5, Body.get());
		}
		else
		{
			sendRequest(EntryUrl, 4, 5, Body.get());
		}
	}

	/**
	 * Targets the selected entry: its id field is appended to the feed or base URL by
	 * appendEntryId before updateEntry sends it.
	 */
	public void updateEntryById(boolean FullUpdate, Vector Options, boolean UseOptions)
	{
		if (baseUrl.length() == 0 && feedUrl.length() == 0)
		{
			throw new ServiceException(601, "You must provide an URL when performing an Update.");
		}
		if (textLength(getValue("id")) == 0)
		{
			throw new ServiceException(601, "Invalid entry index, can't get entry id.");
		}

		TextBuffer urlBuilder = new TextBuffer();
		appendEntryId(getValue("id"), urlBuilder);
		
		updateEntry(urlBuilder.get(), FullUpdate, Options, UseOptions);
	}

	public void updateCurrentEntry(Vector Options, boolean UseOptions)
	{
		updateEntryById(true, Options, UseOptions);
	}
	
	public void listAll()
	{
		// -1 means no maxResults option is added.
		listPage(-1);
	}

	public void listPage(int MaxResults)
	{
		fetchPage(new Vector(), MaxResults);
	}

	public void fetchPage(Vector Options, int MaxResults)
	{
		// getUrl returns baseUrl, so this is the same both-empty check the other operations make.
		if (textLength(getUrl()) == 0 && feedUrl.length() == 0)
		{
			throw new ServiceException(601, "URL is empty.");
		}

		mode = 1;

		boolean HasPageToken = false;
		boolean HasPageSize = false;

		TextBuffer UrlString = new TextBuffer();
		Vector OptionCopy = new Vector();
		// Caller options are copied in order while noting, through compareText, whether pageToken
		// or maxResults is already among them.
		for(int i = 0; i < Options.size(); i++)
		{
			QueryParam o = (QueryParam)Options.get(i);
			if (compareText(o.getName(), "pageToken") == 0)
			{
				HasPageToken = true;
			}
			if (compareText(o.getName(), "maxResults") == 0)
			{
				HasPageSize = true;
			}
			OptionCopy.add(o);
		}

		// Stored paging state is added only when the caller did not supply it; with empty Options,
		// a stored token abc and MaxResults 10, a pageToken option abc and a maxResults option 10
		// are appended.
		if (!HasPageToken && pageToken.length() > 0)
		{	
			QueryParam o = new QueryParam();
			o.setName("pageToken");
			o.setValue(pageToken.get());
			OptionCopy.add(o);
		}
		// MaxResults 0 is still sent; only negative values leave the option out.
		if (!HasPageSize && MaxResults >= 0)
		{
			QueryParam o = new QueryParam();
			o.setName("maxResults");
			o.setIntValue(MaxResults);
			OptionCopy.add(o);
		}

		if (feedUrl.length() == 0)
		{
			buildUrl(baseUrl.get(), UrlString, OptionCopy);
		}
		else
		{
			buildUrl(feedUrl.get(), UrlString, OptionCopy);
		}
		sendRequest(UrlString.get(), 1, 1, "");
	}

	@Override
	public void deleteCurrent()
	{
		// Deletes the selected entry by its id field; with nothing selected the id is empty and
		// deleteEntry throws 601.
		deleteEntry(getValue("id"));
	}
		
	public void deleteEntry(String entryId)
	{
		if (baseUrl.length() == 0 && feedUrl.length() == 0)
		{
			throw new ServiceException(601, "You must provide an URL when performing an Delete.");
		}
		if (textLength(entryId) == 0)
		{
			throw new ServiceException(601, "Invalid entry index, can't get entry id.");
		}

		// Mode 2 because the reply to a delete is not parsed.
		mode = 2; 
		TextBuffer urlBuilder = new TextBuffer();
		appendEntryId(entryId, urlBuilder);  
		sendRequest(urlBuilder.get(), 3, 6, "");
	}
	
	// will change Index, ETag and returned items
	public void getEntry(String entryId)
	{
		if (baseUrl.length() == 0 && feedUrl.length() == 0)
		{
			throw new ServiceException(601, "You must provide an URL when performing get entry.");
		}

		// Mode 0 so the reply parses as one item at /json; appendEntryId throws 601 when entryId
		// is empty.
		mode = 0; 
		TextBuffer urlBuilder = new TextBuffer();
		appendEntryId(entryId, urlBuilder); 
		sendRequest(urlBuilder.get(), 1, 1, "");
	}
	
	@Override
	protected String handleProperty(PropertyRequest Property) throws ServiceException 
	{
		// Only the FeedURL property is handled here; setting it returns an empty string, and every
		// other name goes to the base class.
		if (Property.isNamed("FeedURL"))
		{
			if (Property.isGet())
			{
				return feedUrl.get();
			}
			else
			{
				feedUrl.set(Property.getValue());
				return "";
			}
		}
		else
		{
			return super.handleProperty(Property);
		}
	}

	@Override
	protected void handleFailure(ServiceException f, boolean failFlag) 
	{
		TextBuffer Response = new TextBuffer();
		// The body is read first because both the error path and the parsing path need it.
		readResponse(Response);
		//handle failures
		if (f != null)
		{
			// A failure with no body is rethrown unchanged; with a body, parseError always throws
			// its own ServiceException, so parseResponse is reached only when f is null.
			if (Response.length() <= 0)
			{
				throw f;
			}
			else
			{				
				parseError(Response);
			}
		}

		// parse server response
		if (failFlag)
		{
			parseResponse(Response.get());
		}
	}
	
    public int getVersion()
	{
		return listener.getVersion();
	}

	@Override
	protected void applyLimit(int maxResults) 
	{
		super.applyLimit(maxResults);
		// The listener's version is applied right after the limit on every call.
		super.applyVersion(getVersion());
	}

	private void configureParser()
	{
		parser.reset();
		// The tree is kept so later setXPath calls can walk the parsed document; unescaping is off
		// only when the listener reports raw mode.
		parser.setKeepTree(true);
		parser.setUnescape(listener != null ? !listener.isRawMode() : true);
	}

	private void parseError(TextBuffer Response)
	{
		// Never returns normally: a body that fails to parse, or lacks /json/error/message, raises
		// 605 with the raw body; otherwise the message raises 602 when it contains Invalid
		// Credentials or Login Required, and 605 for anything else.
		TextBuffer Message = new TextBuffer();
		configureParser();
		try
		{
			parser.parse(Response.get());
		}
		catch (Exception ex)
		{
			throw new ServiceException(605, Response.get());
		}

		try
		{
			parser.setXPath("/json/error/message");
		}
		catch (Exception ex)
		{
			throw new ServiceException(605, Response.get());
		}
		
		Message.set(parser.getContent());

		// Unescaped first, so both the text match and the thrown message use the plain text.
		JsonField.unescape(Message);

		// convert exceptions when credentials are missing
		if (Message.contains("Invalid Credentials") || Message.contains("Login Required"))
		{
			throw new ServiceException(602, Message.get());
		}
		else
		{
			throw new ServiceException(605, Message.get());
		}
	}

	private void parseResponse(String Response)
	{		
		// Mode 2, set by init and deleteEntry, leaves itemPaths and the selection untouched.
		if (mode == 2)
		{
			return;
		}

		// currentIndex becomes -1 and old item paths are dropped before parsing, so an empty or
		// failing body leaves no stale selection.
		currentIndex =- 1;
		// must clear parsed items			
		itemPaths.setCount(0);

		// An empty body ends here with no items and the paging token unchanged.
		if (Response == null || textLength(Response) <= 0 )
		{
			return;
		}

		// prepare parser
		configureParser();
		parser.parse(Response);

		// move position to root
		parser.setXPath("/json");

		// Mode 0: the whole root is one entry, recorded as path /json and reported as index 0.
		if (mode == 0)
		{
			// single item response
			itemPaths.add("/json");
			reportItem(0);
			notifyEntry(0);
			return;
		}

		// reset paging token
		int ItemCount = parser.getChildCount();

		// Without nextPageToken the stored token is cleared, so the next fetchPage sends no
		// pageToken unless the caller passes one.
		if (parser.hasXPath("/json/nextPageToken")) 
		{
			pageToken.set(parser.getContent());
			JsonField.unescape(pageToken);
		}
		else
		{
			pageToken.clear();
		}
		
		TextBuffer ChildPath = new TextBuffer();

		boolean SingleObject = true;
		// Scans the root's children by 1-based position for the key items; for a root holding
		// kind, nextPageToken and items, the match is /json/[3] at i 2.
		for (int i = 0; i < ItemCount; i++)
		{
			ChildPath.set("/json/[");
			ChildPath.appendInt(i + 1);
			ChildPath.appendText("]");

			parser.setXPath(ChildPath.get());
			if (compareText(parser.getKey(), "items") == 0)
			{
				SingleObject = false;
				break;
			}
		}

		// Each element of items is stored as /json/items/[i+1] and reported and notified with its
		// 0-based index i.
		if (!SingleObject)
		{
			// fill itemPaths with head..item1, head..item2, ..
			parser.setXPath("/json/items");
			ItemCount = parser.getChildCount();
			for (int i = 0; i < ItemCount; i++)
			{
				ChildPath.set("/json/items/[");
				ChildPath.appendInt(i + 1);
				ChildPath.appendText("]");
				parser.setXPath(ChildPath.get());
				itemPaths.add(ChildPath.get());

				reportItem(i);
				notifyEntry(i);
			}
		}
		else
		{
			// A list reply without an items key leaves itemPaths empty and reports index -1.
			reportItem(-1);
		}
	}

	@Override
	public void setETag(String pVal)
	{
		// Updates an existing etag field only, never adding one, before the base class stores the
		// value.
		setValue("etag", pVal, false);
		super.setETag(pVal);
	}

	// set/clear currently selected entry
	@Override
	public void selectEntry(int Index, boolean StopAtEnd)
	{
		// The previous selection's fields and etag are dropped even when the new index is then
		// rejected.
		entries.clear();
		etag.clear();

		// Out of range with StopAtEnd becomes -1, meaning no selection; without it only -1 itself
		// passes. With three items, index 3 deselects when StopAtEnd is true and throws 629 when
		// false.
		if (Index < 0 || Index >= getItemCount())
		{
			if (StopAtEnd)
			{
				Index =- 1;
			}
			else if (Index != -1)
			{
				throw new ServiceException(629, "Invalid entry index.");
			}
		}
		currentIndex = Index;
		if (Index > -1)
		{
			// reparse entry to have it at root
			parser.setXPath(itemPaths.get(Index));
			// Each top-level child of the item is loaded into its own JsonField from a positional
			// path, such as /json/items/[2]/[1] for the first field of the second item.
			int item_count = parser.getChildCount();
			TextBuffer fieldPath = new TextBuffer();
			for (int i = 0; i < item_count; i++)
			{
				JsonField item = new JsonField();
				fieldPath.set(itemPaths.get(Index));
				fieldPath.appendText("/[");
				fieldPath.appendInt(i + 1);
				fieldPath.appendText("]");
				item.load(parser, fieldPath.get());
				entries.add(item);
			}
			// etag comes from the first field named etag under compareText and stays empty when
			// there is none.
			etag.clear();
			// update ETag internal field
			for (int i = 0; i < entries.size(); i++)
			{
				JsonField item = (JsonField)entries.get(i);
				if (compareText(item.getName(), "etag") == 0)
				{
					etag.set(item.getValue());
					break;
				}
			}
		}
	}

	protected void writeJson(TextBuffer writer)
	{
		// Clears the buffer and writes one object, each entry on its own CRLF-ended line with
		// commas between; no entries give just the two brace lines.
		writer.clear();
		writer.appendText("{\r\n");
		for (int i = 0; i < entries.size(); i++)
		{
			JsonField item = (JsonField)entries.get(i);
			item.writeTo(writer);
			if (i < entries.size() - 1)
			{
				writer.appendText(",\r\n");
			}
			else
			{
				writer.appendText("\r\n");
			}
		}
		writer.appendText("}\r\n");
	}

	protected JsonField findEntry(String name) 
	{
		return findOrAddEntry(name, false);
	}

	protected JsonField findOrAddEntry(String name, boolean addIfNotPresent) 
	{
		// The first name match under compareText wins; otherwise a new field is appended when
		// asked, or null is returned.
		for (int i = 0; i < entries.size(); i++)
		{
			JsonField ent = (JsonField)entries.get(i);
			if (compareText(ent.getName(), name) == 0)
			{
				return ent;
			}
		}
		if (!addIfNotPresent)
		{
			return null;
		}

		JsonField ent = new JsonField();
		ent.setName(name);
		entries.add(ent);
		return (JsonField)entries.get(entries.size() - 1);
	}
	
	protected JsonField findChild(JsonField entry, String name) 
	{
		return findOrAddChild(entry, name, false);
	}

	protected JsonField findOrAddChild(JsonField entry, String name, boolean addIfNotPresent) 
	{
		// A null parent gives null even when adding is requested.
		if (entry == null)
		{
			return null;
		}

		for (int i = 0; i < entry.getChildCount(); i++)
		{
			JsonField ent = entry.getChild(i);
			if (compareText(name, ent.getName()) == 0)
			{
				return ent;
			}
		}

		if (!addIfNotPresent)
		{
			return null;
		}

		JsonField ent = new JsonField();
		ent.setName(name);
		entry.addChild(ent);
		return entry.getChild(entry.getChildCount() - 1);
	}

	protected String getValue(String name) 
	{
		JsonField ent = findEntry(name);
		// A missing field and an empty value both read as an empty string.
		if ((ent != null) && compareText(ent.getName(), name) == 0)
		{
			return ent.getValue();
		}
		else
		{
			return "";
		}
	}

	protected boolean getBoolean(String name) 
	{
		TextBuffer s = new TextBuffer();
		s.set(getValue(name));
		s.toLower();
		// Case-insensitive, so True from setBoolean reads back as true; anything else, including a
		// missing field, is false.
		if (s.equalsText("true"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	protected void setValue(String name, String value, boolean AddIfNotPresent) 
	{
		JsonField ent = findEntry(name);
		// Without AddIfNotPresent a missing field is skipped silently; with it the new field goes
		// at the end of entries.
		if ((ent != null) && compareText(ent.getName(), name) == 0)
		{
			ent.setValue(value);
		}
		else if (AddIfNotPresent)
		{
			JsonField p = new JsonField();
			p.setName(name);
			p.setValue(value);
			entries.addElement(p);
		}
	}

	protected void setBoolean(String name, boolean value) 
	{
		if (value)
		{
			setValue(name, "True", true);
		}
		else
		{
			setValue(name, "False", true);
		}
	}

	protected String getChildValue(String parentEntry, String name) 
	{
		// Empty string when either the parent entry or the child is missing.
		JsonField ent = findEntry(parentEntry);
		if (ent != null)
		{
			JsonField child = findChild(ent, name);
			if (child != null)
			{
				return child.getValue();
			}
		}
		return "";
	}

	protected boolean getChildBoolean(String parentEntry, String name) 
	{
		TextBuffer s = new TextBuffer();
		s.set(getChildValue(parentEntry, name));
		s.toLower();
		if (s.equalsText("true"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	protected void setChildValue(String parentEntry, String name, String value, boolean AddIfNotPresent) 
	{
		// An existing child is overwritten and the method returns; otherwise, when allowed, the
		// parent is created if needed and the child added with the value.
		JsonField ent = findEntry(parentEntry);
		if (ent != null)
		{
			JsonField child = findChild(ent, name);
			if (child != null)
			{
				child.setValue(value);
				return;
			}
		}
		
		if (AddIfNotPresent)
		{
			if (ent == null)
			{
				ent = new JsonField();
				ent.setName(parentEntry);
				entries.add(ent);
				ent = findEntry(parentEntry);
			}
			if (findChild(ent, name) == null)
			{				
				JsonField p = new JsonField();
				p.setName(name);
				p.setValue(value);
				ent.addChild(p);
			}
		}
	}
	
	protected void setChildBoolean(String parentEntry, String name, boolean value, boolean AddIfNotPresent) 
	{
		if (value)
		{
			setChildValue(parentEntry, name, "True", AddIfNotPresent);
		}
		else
		{
			setChildValue(parentEntry, name, "False", AddIfNotPresent);
		}
	}
		
	protected int countChildren(String parentEntry, String name)
	{
		// Counts the children of node name under parentEntry, 0 when either level is missing.
		JsonField node = findNode(parentEntry, name);
		if (node == null)
		{
			return 0;
		}
		else
		{
			return node.getChildCount();
		}
	}	

	private JsonField findNode(String parentEntry, String name) 
	{
		return getOrCreateNode(parentEntry, name, false);
	}

	private JsonField getOrCreateNode(String parentEntry, String name, boolean addIfNotPresent) 
	{
		JsonField ent = null;
		JsonField child = null;

		ent = findEntry(parentEntry);
		// With addIfNotPresent both levels are created on demand; without it a missing parent
		// stays null, and findChild turns that into a null result.
		if (ent == null && addIfNotPresent)
		{
			ent = new JsonField();
			ent.setName(parentEntry);
			entries.add(ent);
			ent = findEntry(parentEntry);
		}

		child = findChild(ent, name);
		if (child == null && addIfNotPresent)
		{
			JsonField newChild = new JsonField();
			newChild.setName(name);
			ent.addChild(newChild);
			child = findChild(ent, name);
		}
		return child;
	}
	
	private boolean isOutOfRange(String parentEntry, String name, int index) 
	{
		// Compares against the child count, which is 0 for a missing node, so then every index of
		// 0 or more is out of range.
		if (index >= countChildren(parentEntry, name))
		{
			return true;
		}
		return false;
	}

	protected String getItemValue(String parentEntry, String name, int index) 
	{
		if (isOutOfRange(parentEntry, name, index)) return "";
		// List items keep their value in the child's name; getItemText reads the child's value
		// instead.
		return findNode(parentEntry, name).getChild(index).getName();
	}

	protected void setItemValue(String parentEntry, String name, int index, String value) 
	{
		if (isOutOfRange(parentEntry, name, index))
		{
			throw new ServiceException(634, "Invalid index");
		}
		// Renames the child, the counterpart of getItemValue, whereas setItemText changes its
		// value.
		findNode(parentEntry, name).getChild(index).setName(value);
	}

	protected void setItemText(String parentEntry, String name, int index, String text) 
	{
		if (isOutOfRange(parentEntry, name, index))
		{
			throw new ServiceException(634, "Invalid index");
		}
		findNode(parentEntry, name).getChild(index).setValue(text);
	}

	protected void setItemNumber(String parentEntry, String name, int number) 
	{
		// Creates both levels if needed and sets an integer on the node itself, not on an indexed
		// child.
		getOrCreateNode(parentEntry, name, true).setIntValue(number);
	}

	protected String getItemText(String parentEntry, String name, int index) 
	{
		if (isOutOfRange(parentEntry, name, index)) 
		{
			return "";
		}
		return findNode(parentEntry, name).getChild(index).getValue();
	}

	protected void removeEntry(String name) 
	{
		// Only the first field with a matching name is removed.
		int found = -1;
		for (int i = 0; i < entries.size(); i++) 
		{
			if (compareText(((JsonField)entries.get(i)).getName(), name) == 0) 
			{
				found = i;
				break;
			}
		}
		if (found != -1) 
		{
			entries.removeElementAt(found);
		}
	}

	protected void setEntryValue(String name, String value) 
	{
		// Passes the value to setRawValue on an existing field; an absent name does nothing.
		JsonField ent = findEntry(name);
		if (ent != null)
		{
			ent.setRawValue(value);
		}
	}

	// construct url https://path/entry_id
	protected void appendEntryId(String entryId, TextBuffer builder)
	{
		if (textLength(entryId) == 0)
		{
			throw new ServiceException(601, "You must provide an Entry ID.");
		}
		
		// builder is rebuilt from scratch: feed or base URL, exactly one slash, then the encoded
		// id; a URL already ending in a slash gets no second one.
		builder.clear();
		if (feedUrl.length() == 0)
		{
			builder.appendBuffer(baseUrl);
		}
		else
		{
			builder.appendBuffer(feedUrl);
		}
		
		if (!builder.endsWith("/"))
		{
			builder.appendText("/");
		}
		builder.appendEncoded(entryId);
	}

	/// notifiers

	@Override
	protected void notifyEntry(int Index) { listener.fireEntry(Index); }

	@Override
	public void notifyStringSet(int Index, String Value) { listener.fireStringSet(Index, Value); }
	/**
	 * Unlike the other notifiers, this one also runs the base implementation before forwarding to
	 * the listener.
	 */
	@Override
	public void notifyStringAdd(int Index, String Value) { super.notifyStringAdd(Index, Value); listener.fireStringAdd(Index, Value); }

	@Override
	public void notifyRemoved(int Index) { listener.fireRemoved(Index); }
	@Override
	public void notifyEntryField(int Index, String FieldName) { listener.fireEntryField(Index, FieldName); }
	@Override
	public void notifyHeader(String FieldName, String FieldValue) { listener.fireHeader(FieldName, FieldValue); }
	@Override
	public void notifyEntryDetails(String FieldName, String Label, String FieldText, String Id, String ETag, boolean TheDeleted) { listener.fireEntryDetails(FieldName, Label, FieldText, Id, ETag, TheDeleted); }
	@Override
	public void notifyCount(int Index) { listener.fireCount(Index); }
	@Override
	public void notifyStatus(String HttpVersion, int StatusCode, String Description) { listener.fireStatus(HttpVersion, StatusCode, Description); }
	@Override
	public void notifyBlock(int Index, long StartPosition, int Length, byte[] Data) { listener.fireBlock(Index, StartPosition, Length, Data); }
	@Override
	public void notifyText(String FieldText) { listener.fireText(FieldText); }
	@Override
	public void notifyFlags(byte[] Data, String Protocol, String FolderName, String BodyStructureText, boolean[] flags) { listener.fireFlags(Data, Protocol, FolderName, BodyStructureText, flags); }
}
