/*
 * Builds Atom feed data from parser callbacks into the given AtomFeedClient, using a three-state
 * machine. In the feed state, id, updated and title go to the client's feed info. In the entry
 * state, each child element becomes an EntryElement carrying its name, attributes and text. A
 * finished entry is added to the client's entries, and its etag is appended to the client's etags
 * when the entry opens. Batch status and interruption children set error state that is acted on
 * when the entry closes.
 */
package VelteLin;

class FeedEntryHandler extends XmlHandlerBase
{
	public FeedEntryHandler(Object first, Object second, AtomFeedClient context)
	{
		super(first, second);
		this.context = context;
		init();
	}
	
	public FeedEntryHandler(Object first, Object second)
	{
		super(first, second);
		init();
	}
	
	public void reset()
	{
		// Returning to the none state means the next parse starts outside any feed or entry.
		state = STATE_NONE;
		super.clear();
		setNamespaceAware(false);
		setValidating(false);
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName,
			boolean hasAttributes)
	{
		if (compareNames(localName, "feed") == 0)
		{
			state = STATE_FEED;
		}
		else if (compareNames(localName, "entry") == 0)
		{
			state = STATE_ENTRY;
			
			// A new entry also clears the error flags left by the previous entry.
			currentEntry = new AtomEntry();
			
			String etag = attribute("etag");
			this.context.getEtags().append(etag);
			
			this.batchError = false;
			this.interrupted = false;
		}
		
		// Text is reset at every start tag, so an element's text is whatever the characters
		// callback reported last before its end tag.
		currentText = "";
		
		if (state == STATE_ENTRY && compareNames(localName, "entry") != 0)
		{
			if (compareNames(localName, "batch:interrupted") == 0)
			{
				this.interrupted = true;
				this.errorReason = attribute("reason");
			}
			
			// Any batch:status whose code is not 200 marks the entry as failed and keeps its
			// reason.
			if (compareNames(localName, "batch:status") == 0
					&& toInteger(attribute("code")) != 200)
			{
				this.batchError = true;
				this.errorReason = attribute("reason");
			}
			
			// Only one record is held at a time. A child nested inside another child replaces the
			// outer record, and the outer one is then skipped at its end tag because currentRecord
			// is null by then.
			currentRecord = new EntryElement();
			currentRecord.setName(localName);
			
			// Handle attributes
			for (int i = 0; i < attributeCount(); ++i)
			{
				String name = attributeName(i);
				String value = attributeValue(i);
				currentRecord.setAttribute(name, value);
			}
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName,
			boolean hasAttributes)
	{
		// Feed-level values are captured only before the first entry, because closing an entry
		// returns the state to none.
		if (state == STATE_FEED)
		{
			if (compareNames(qName, "id") == 0)
			{
				this.context.getFeedInfo().setId(currentText);
			}
			else if (compareNames(qName, "updated") == 0)
			{
				this.context.getFeedInfo().setUpdated(currentText);
			}
			else if (compareNames(qName, "title") == 0)
			{
				this.context.getFeedInfo().setTitle(currentText);
			}
		}
		else if (state == STATE_ENTRY && compareNames(qName, "entry") != 0 && currentRecord != null)
		{
			currentRecord.setText(currentText);
			currentEntry.getElements().add(currentRecord);
			currentRecord = null;
		}
		
		if (compareNames(qName, "feed") == 0 || compareNames(qName, "entry") == 0)
		{
			state = STATE_NONE;
			// Add the entry to the atom feed entries
			if (compareNames(qName, "entry") == 0)
			{
				// An interrupted batch aborts the parse by throwing FeedException 633 with the
				// entry's title, content and reason.
				if (interrupted)
				{
					String title = this.context.findText(currentEntry.getElements(), "title", "", "");
					String content = this.context.findText(currentEntry.getElements(), "content", "", "");
					
					String msg = title + ", " + content + "(" + this.errorReason + ")";
					throw new FeedException(633, msg);
				}
				// A failed cell is reported as 633 rather than thrown, and the entry is still
				// added below. For example, row 2, col 3 and reason "Bad value" give "Batch
				// operation cell error. Row: 2, Column: 3. Reason: Bad value." Row and column
				// appear only when both are non-empty.
				if (batchError)
				{
					String row = this.context.findAttribute(currentEntry.getElements(), "gs:cell", "", "", "row");
					String col = this.context.findAttribute(currentEntry.getElements(), "gs:cell", "", "", "col");
					String batchId = this.context.findText(currentEntry.getElements(), "batch:id", "", "");
					
					String msg = "Batch operation cell error. ";
					if (lengthOf(row) > 0 && lengthOf(col) > 0)
						msg += "Row: " + row + ", Column: " + col + ". ";
					if (lengthOf(batchId) > 0)
						msg += "Batch id: " + batchId + ". ";
					
					msg += "Reason: " + this.errorReason;
					if (!msg.endsWith("."))
						msg += ".";
					
					this.reportError(633, msg);
					batchError = false;
				}
				AtomEntry entry = new AtomEntry();
				entry.setElements(currentEntry.getElements());
				this.context.getEntries().add(entry);
				currentEntry = null;
			}
		}
	}
	
	@Override
	public void cleanText(String qName, StringBuffer stringBuffer)
	{
		// Replace the buffered text with its cleaned form
		TextCleaner cleaner = new TextCleaner();
		cleaner.setText(stringBuffer.toString());
		// The buffer is emptied and refilled in place, so the caller's own buffer ends up holding
		// the cleaned text.
		stringBuffer.setLength(0);
		stringBuffer.append(cleaner.getResult());
	}
	
	@Override
	public void characters(String str)
	{
		// Each call replaces the text rather than appending to it, so only the latest chunk is
		// kept.
		currentText = str;
	}
	
	private AtomFeedClient context = null;
	private int state;
	private String currentText;
	private AtomEntry currentEntry = null;
	private EntryElement currentRecord = null;
	private static int STATE_NONE = 0;
	private static int STATE_FEED = 1;
	private static int STATE_ENTRY = 2;
	private boolean batchError = false;
	private boolean interrupted = false;
	private String errorReason = null;
}
