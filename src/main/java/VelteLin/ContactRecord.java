package VelteLin;

import java.util.Vector;

/**
 * Contact entry built on the GData record. Fields are read and written as XML paths. Name, email,
 * im, phone and postal address are qualified with the inherited basePrefix. Birthday, gender,
 * website, nickname and occupation use contactPrefix, the prefix bound to the contact namespace.
 * Most change callbacks are passed on to the owner when it is a RecordHandler.
 */
public class ContactRecord extends GDataRecord {

	/**
	 * Null unless the owner is a RecordHandler. Every forwarding method below checks it, so
	 * without one those calls do nothing.
	 */
	private RecordHandler	handler = null;
	/**
	 * Set to its default by resetFields(). onNamespace() replaces it when a document binds the
	 * contact namespace to another prefix.
	 */
	private TextBuffer		contactPrefix = new TextBuffer();
	/**
	 * Holds the derived feed URL only. It becomes the record's feed URL only through commitEntry()
	 * or deleteEntry().
	 */
	private TextBuffer		feedUrlBuffer = new TextBuffer();
	/**
	 * Result of the last findGroupId() call, empty when no group title matched.
	 */
	private TextBuffer		groupId = new TextBuffer();

	//-----------------------------------------------------
	//  If the parent is a handler, it receives the
	//    change callbacks of this record.
	//-----------------------------------------------------
	public ContactRecord(Object owner, Object listener) {
		super(owner, listener);
		// Only the owner is tested here; the listener goes to the parent untouched.
		if (owner instanceof RecordHandler)
			handler = (RecordHandler) owner;
		try {
			// Gives contactPrefix its default and registers the contact namespace before any
			// accessor runs. A RecordException here is caught and dropped, so the constructor does
			// not throw it.
			resetFields();
		}
		catch (RecordException e) {
		}
	}

	//-----------------------------------------------------
	//  Get the feed URL (getter).
	//
	//  This method builds the basic feed URL that is
	//   used to manage the contact data. The user ID is
	//   part of the URL; if no user ID is specified, the
	//   default feed is used.
	//-----------------------------------------------------
	@Override
	public String getFeedUrl() {
		// If a feed URL is NOT set, create one.
		if (textLength(super.getFeedUrl()) == 0) {
			if (textLength(getUserId()) > 0) {
				feedUrlBuffer
						.set("https://www.google.com/m8/feeds/contacts/");
				feedUrlBuffer.append(getUserId());
				feedUrlBuffer.append("/full");
			}
			else
				feedUrlBuffer
						.set("https://www.google.com/m8/feeds/contacts/default/full");
			// The derived value is returned but not stored as the feed URL, so changing the user
			// ID changes the result until a feed URL is set.
			return feedUrlBuffer.value();
		}
		// If a feed URL is set, get its value.
		else
			return super.getFeedUrl();
	}

	//-----------------------------------------------------
	//  Get the birthday (getter).
	//-----------------------------------------------------
	public String getBirthday() {
		TextBuffer buffer = new TextBuffer();
		// Birthday lives in the contact namespace, not under basePrefix, and its value is the
		// "when" attribute rather than element text.
		buildPath(contactPrefix.value(), "birthday", buffer);
		return getAttribute(buffer.value(), null, null, "when");
	}

	//-----------------------------------------------------
	//  Set the birthday (setter).
	//-----------------------------------------------------
	public void setBirthday(String value) {
		TextBuffer buffer = new TextBuffer();
		buildPath(contactPrefix.value(), "birthday", buffer);
		setAttribute(buffer.value(), null, null, "when", value);
	}

	//-----------------------------------------------------
	//  Get the count of entries.
	//-----------------------------------------------------
	public int getEntryCount() {
		return getCount();
	}

	//-----------------------------------------------------
	//  Get the Etag value (getter).
	//-----------------------------------------------------
	public String getEntryEtag() {
		return getEtag();
	}

	//-----------------------------------------------------
	//  Set this document's etag value (setter).
	//-----------------------------------------------------
	public void setEntryEtag(String value) throws RecordException {
		setEtag(value);
	}

	//-----------------------------------------------------
	//  Get the ID value (getter).
	//-----------------------------------------------------
	public String getEntryId() {
		return getId();
	}

	//-----------------------------------------------------
	//  Set the ID value (setter).
	//-----------------------------------------------------
	public void setEntryId(String value) throws RecordException {
		setId(value);
	}

	//-----------------------------------------------------
	//  Get the current row index value.
	//-----------------------------------------------------
	public int getRowIndex() {
		return getIndex();
	}

	//-----------------------------------------------------
	//  Set the current row index value without the
	//    validation flag.
	//-----------------------------------------------------
	public void setRowIndex(int newIndex) throws RecordException {
		// Moves without validation. findGroupId() moves with validation on, both while scanning
		// and when restoring the position.
		moveToRow(newIndex, false);
	}

	//-----------------------------------------------------
	//  Set the current row index value.
	//-----------------------------------------------------
	public void moveToRow(int newIndex, boolean validate) throws RecordException {
		// Every row move in this class goes through here.
		setIndex(newIndex, validate);
	}

	//-----------------------------------------------------
	//  Get the groups
	//-----------------------------------------------------
	public Vector getGroups() {
		return listGroups();
	}

	//-----------------------------------------------------
	//  Get the given name.
	//
	//  It is stored in the name/givenName field.
	//-----------------------------------------------------
	public String getNameGivenName() {
		TextBuffer path1Buffer = new TextBuffer();
		TextBuffer path2Buffer = new TextBuffer();
		// Both the parent element and the child name are qualified with basePrefix, and the child
		// is looked up inside the name element, giving name/givenName. Full name and family name
		// use the same shape.
		buildPath(basePrefix.value(), "name", path1Buffer);
		buildPath(basePrefix.value(), "givenName", path2Buffer);
		return getChildText(path1Buffer.value(), null, null, path2Buffer.value());
	}

	//-----------------------------------------------------
	//  Set the given name.
	//
	//  It is stored in the name/givenName field.
	//-----------------------------------------------------
	public void setNameGivenName(String value) {
		TextBuffer path1Buffer = new TextBuffer();
		TextBuffer path2Buffer = new TextBuffer();
		buildPath(basePrefix.value(), "name", path1Buffer);
		buildPath(basePrefix.value(), "givenName", path2Buffer);
		setChildText(path1Buffer.value(), null, null, path2Buffer.value(), value);
	}

	//-----------------------------------------------------
	//  Get the full name.
	//
	//  It is stored in the name/fullName field.
	//-----------------------------------------------------
	public String getFullNameField() {
		TextBuffer path1Buffer = new TextBuffer();
		TextBuffer path2Buffer = new TextBuffer();
		buildPath(basePrefix.value(), "name", path1Buffer);
		buildPath(basePrefix.value(), "fullName", path2Buffer);
		return getChildText(path1Buffer.value(), null, null, path2Buffer.value());
	}

	//-----------------------------------------------------
	//  Set the full name.
	//
	//  It is stored in the name/fullName field.
	//-----------------------------------------------------
	public void setFullNameField(String value) {
		TextBuffer path1Buffer = new TextBuffer();
		TextBuffer path2Buffer = new TextBuffer();
		buildPath(basePrefix.value(), "name", path1Buffer);
		buildPath(basePrefix.value(), "fullName", path2Buffer);
		setChildText(path1Buffer.value(), null, null, path2Buffer.value(), value);
	}

	//-----------------------------------------------------
	//  Get the gender.
	//-----------------------------------------------------
	public String getGender() {
		TextBuffer buffer = new TextBuffer();
		buildPath(contactPrefix.value(), "gender", buffer);
		return getAttribute(buffer.value(), null, null, "value");
	}

	//-----------------------------------------------------
	//  Set the gender.
	//-----------------------------------------------------
	public void setGender(String value) {
		TextBuffer buffer = new TextBuffer();
		buildPath(contactPrefix.value(), "gender", buffer);
		setAttribute(buffer.value(), null, null, "value", value);
	}

	//-----------------------------------------------------
	//  Get the home postal address (getter).
	//-----------------------------------------------------
	public String getPostalAddress() {
		TextBuffer path1Buffer = new TextBuffer();
		TextBuffer path2Buffer = new TextBuffer();
		buildPath(basePrefix.value(), "structuredPostalAddress", path1Buffer);
		buildPath(basePrefix.value(), "formattedAddress", path2Buffer);
		// Picks the structuredPostalAddress element whose rel is the home schema URI and reads its
		// formattedAddress child. getWorkAddress() uses the same paths with the work rel.
		return getChildText(path1Buffer.value(), "rel", "http://schemas.google.com/g/2005#home", path2Buffer.value());
	}

	//-----------------------------------------------------
	//  Set the home postal address (setter).
	//-----------------------------------------------------
	public void setPostalAddress(String value) {
		TextBuffer path1Buffer = new TextBuffer();
		TextBuffer path2Buffer = new TextBuffer();
		buildPath(basePrefix.value(), "structuredPostalAddress", path1Buffer);
		buildPath(basePrefix.value(), "formattedAddress", path2Buffer);
		// Writes through the home rel. The work address setter differs only in the rel value.
		setChildText(path1Buffer.value(), "rel", "http://schemas.google.com/g/2005#home", path2Buffer.value(), value);
	}

	//-----------------------------------------------------
	//  Get the home email address (getter).
	//-----------------------------------------------------
	public String getEmail() {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "email", buffer);
		// Home and work email share the email element, and only the rel attribute tells them
		// apart. The value is the address attribute, not the element text.
		return getAttribute(buffer.value(), "rel", "http://schemas.google.com/g/2005#home", "address");
	}

	//-----------------------------------------------------
	//  Set the home email address (setter).
	//-----------------------------------------------------
	public void setEmail(String value) {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "email", buffer);
		setAttribute(buffer.value(), "rel", "http://schemas.google.com/g/2005#home", "address", value);
	}

	//-----------------------------------------------------
	//  Get the home instant messaging address.
	//-----------------------------------------------------
	public String getIm() {
		TextBuffer buffer = new TextBuffer();
		// Address and protocol are two attributes of one im element chosen by rel. getIm() and
		// getImProtocol() therefore describe the same home entry.
		buildPath(basePrefix.value(), "im", buffer);
		return getAttribute(buffer.value(), "rel", "http://schemas.google.com/g/2005#home", "address");
	}

	//-----------------------------------------------------
	//  Set the home instant messaging address.
	//-----------------------------------------------------
	public void setIm(String value) {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "im", buffer);
		setAttribute(buffer.value(), "rel", "http://schemas.google.com/g/2005#home", "address", value);
	}

	//-----------------------------------------------------
	//  Get the home instant messaging protocol.
	//-----------------------------------------------------
	public String getImProtocol() {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "im", buffer);
		return getAttribute(buffer.value(), "rel", "http://schemas.google.com/g/2005#home", "protocol");
	}

	//-----------------------------------------------------
	//  Set the home instant messaging protocol.
	//-----------------------------------------------------
	public void setImProtocol(String value) {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "im", buffer);
		setAttribute(buffer.value(), "rel", "http://schemas.google.com/g/2005#home", "protocol", value);
	}

	//-----------------------------------------------------
	//  Get the phone number.
	//
	//  Presently, this is a home phone.
	//-----------------------------------------------------
	public String getPhoneNumber() {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "phoneNumber", buffer);
		// Home, mobile and work numbers are all phoneNumber elements selected by rel. Unlike email
		// and im, the number is the element text.
		return getText(buffer.value(), "rel", "http://schemas.google.com/g/2005#home");
	}

	//-----------------------------------------------------
	//  Set the phone number.
	//
	//  Presently, this is a home phone.
	//-----------------------------------------------------
	public void setPhoneNumber(String value) {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "phoneNumber", buffer);
		setText(buffer.value(), "rel", "http://schemas.google.com/g/2005#home", value);
	}

	//-----------------------------------------------------
	//  Get the home page website.
	//-----------------------------------------------------
	public String getWebsite() {
		TextBuffer buffer = new TextBuffer();
		buildPath(contactPrefix.value(), "website", buffer);
		// Website rel values are plain words ("home-page", "work", "blog", "profile") rather than
		// schema URIs, and the URL is the href attribute.
		return getAttribute(buffer.value(), "rel", "home-page", "href");
	}

	//-----------------------------------------------------
	//  Set the home page website.
	//-----------------------------------------------------
	public void setWebsite(String value) {
		TextBuffer buffer = new TextBuffer();
		buildPath(contactPrefix.value(), "website", buffer);
		setAttribute(buffer.value(), "rel", "home-page", "href", value);
	}

	//-----------------------------------------------------
	//  Get the family name.
	//
	//  It is stored in the name/familyName field.
	//-----------------------------------------------------
	public String getFamilyName() {
		TextBuffer path1Buffer = new TextBuffer();
		TextBuffer path2Buffer = new TextBuffer();
		buildPath(basePrefix.value(), "name", path1Buffer);
		buildPath(basePrefix.value(), "familyName", path2Buffer);
		return getChildText(path1Buffer.value(), null, null, path2Buffer.value());
	}

	//-----------------------------------------------------
	//  Set the family name.
	//
	//  It is stored in the name/familyName field.
	//-----------------------------------------------------
	public void setFamilyName(String value) {
		TextBuffer path1Buffer = new TextBuffer();
		TextBuffer path2Buffer = new TextBuffer();
		buildPath(basePrefix.value(), "name", path1Buffer);
		buildPath(basePrefix.value(), "familyName", path2Buffer);
		setChildText(path1Buffer.value(), null, null, path2Buffer.value(), value);
	}

	//-----------------------------------------------------
	//  Get the mobile phone number.
	//-----------------------------------------------------
	public String getMobilePhone() {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "phoneNumber", buffer);
		return getText(buffer.value(), "rel", "http://schemas.google.com/g/2005#mobile");
	}

	//-----------------------------------------------------
	//  Set the mobile phone number.
	//-----------------------------------------------------
	public void setMobilePhone(String value) {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "phoneNumber", buffer);
		setText(buffer.value(), "rel", "http://schemas.google.com/g/2005#mobile", value);
	}

	//-----------------------------------------------------
	//  Get the nickname.
	//-----------------------------------------------------
	public String getNickname() {
		TextBuffer buffer = new TextBuffer();
		buildPath(contactPrefix.value(), "nickname", buffer);
		// Nickname is read as element text from the contact-namespace element, with no rel
		// selection.
		return getText(buffer.value(), null, null);
	}

	//-----------------------------------------------------
	//  Set the nickname.
	//-----------------------------------------------------
	public void setNickname(String value) {
		TextBuffer buffer = new TextBuffer();
		buildPath(contactPrefix.value(), "nickname", buffer);
		setText(buffer.value(), null, null, value);
	}

	//-----------------------------------------------------
	//  Get the contents of the row.
	//-----------------------------------------------------
	public String getContent() {
		// The path "content" carries no prefix, unlike the named contact fields.
		return getText("content", null, null);
	}

	//-----------------------------------------------------
	//  Set the contents of the row.
	//-----------------------------------------------------
	public void setContent(String value) {
		setText("content", null, null, value);
	}

	//-----------------------------------------------------
	//  Get the work address.
	//-----------------------------------------------------
	public String getWorkAddress() {
		TextBuffer path1Buffer = new TextBuffer();
		buildPath(basePrefix.value(), "structuredPostalAddress", path1Buffer);
		TextBuffer path2Buffer = new TextBuffer();
		buildPath(basePrefix.value(), "formattedAddress", path2Buffer);
		return getChildText(path1Buffer.value(), "rel", "http://schemas.google.com/g/2005#work", path2Buffer.value());
	}

	//-----------------------------------------------------
	//  Set the work address.
	//-----------------------------------------------------
	public void setWorkAddress(String value) {
		TextBuffer path1Buffer = new TextBuffer();
		buildPath(basePrefix.value(), "structuredPostalAddress", path1Buffer);
		TextBuffer path2Buffer = new TextBuffer();
		buildPath(basePrefix.value(), "formattedAddress", path2Buffer);
		setChildText(path1Buffer.value(), "rel", "http://schemas.google.com/g/2005#work", path2Buffer.value(), value);
	}

	//-----------------------------------------------------
	//  Get the work email address.
	//-----------------------------------------------------
	public String getWorkEmail() {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "email", buffer);
		return getAttribute(buffer.value(), "rel", "http://schemas.google.com/g/2005#work", "address");
	}

	//-----------------------------------------------------
	//  Set the work email address.
	//-----------------------------------------------------
	public void setWorkEmail(String value) {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "email", buffer);
		setAttribute(buffer.value(), "rel", "http://schemas.google.com/g/2005#work", "address", value);
	}

	//-----------------------------------------------------
	//  Get the work instant messaging address.
	//-----------------------------------------------------
	public String getWorkIm() {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "im", buffer);
		return getAttribute(buffer.value(), "rel", "http://schemas.google.com/g/2005#work", "address");
	}

	//-----------------------------------------------------
	//  Set the work instant messaging address.
	//-----------------------------------------------------
	public void setWorkIm(String value) {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "im", buffer);
		setAttribute(buffer.value(), "rel", "http://schemas.google.com/g/2005#work", "address", value);
	}

	//-----------------------------------------------------
	//  Get the work instant messaging protocol.
	//-----------------------------------------------------
	public String getWorkImProtocol() {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "im", buffer);
		return getAttribute(buffer.value(), "rel", "http://schemas.google.com/g/2005#work", "protocol");
	}

	//-----------------------------------------------------
	//  Set the work instant messaging protocol.
	//-----------------------------------------------------
	public void setWorkImProtocol(String value) {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "im", buffer);
		setAttribute(buffer.value(), "rel", "http://schemas.google.com/g/2005#work", "protocol", value);
	}

	//-----------------------------------------------------
	//  Get the work phone number.
	//-----------------------------------------------------
	public String getWorkPhone() {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "phoneNumber", buffer);
		return getText(buffer.value(), "rel", "http://schemas.google.com/g/2005#work");
	}

	//-----------------------------------------------------
	//  Set the work phone number.
	//-----------------------------------------------------
	public void setWorkPhone(String value) {
		TextBuffer buffer = new TextBuffer();
		buildPath(basePrefix.value(), "phoneNumber", buffer);
		setText(buffer.value(), "rel", "http://schemas.google.com/g/2005#work", value);
	}

	//-----------------------------------------------------
	//  Get the work website.
	//-----------------------------------------------------
	public String getWorkWebsite() {
		TextBuffer buffer = new TextBuffer();
		buildPath(contactPrefix.value(), "website", buffer);
		return getAttribute(buffer.value(), "rel", "work", "href");
	}

	//-----------------------------------------------------
	//  Set the work website.
	//-----------------------------------------------------
	public void setWorkWebsite(String value) {
		TextBuffer buffer = new TextBuffer();
		buildPath(contactPrefix.value(), "website", buffer);
		setAttribute(buffer.value(), "rel", "work", "href", value);
	}

	//-----------------------------------------------------
	//  Always false for contact records.
	//-----------------------------------------------------
	public boolean isCustomFeed() {
		// Constant: contact records never report a custom feed.
		return false;
	}

	//-------------------------------------------------------------
	//  Get the ID of the group with the given title.
	//-------------------------------------------------------------
	private String findGroupId(String name) {
		// Cleared first so a title with no match returns an empty result rather than the previous
		// lookup's ID.
		groupId.clear();
		// Remember the current position so it can be restored.
		int index = getRowIndex();
		// Scans entries by moving the current row, and the first entry whose title compares equal
		// wins. getEntryCount() is read again on every pass.
		for (int i = 0; i < getEntryCount(); i++) {
			// Rows are moved with validation on, unlike setRowIndex().
			moveToRow(i, true);
			if (compareText(name, getText("title", "", "")) == 0) {
				groupId.set(getText("id", "", ""));
				break;
			}
		}
		// Restore the current item index.
		moveToRow(index, true);
		return groupId.value();
	}

	//-----------------------------------------------------
	//  Signal the handler that a contact entry changed.
	//-----------------------------------------------------
	public void notifyModified(String id, String shortId,
			String fullName, String gender,
			String workAddress, String workEmail, String workPhone) {
		// id and shortId are separate values; onRowModified() fills them from the id element text
		// and from getId().
		if (handler != null)
			handler.entryModified(id, shortId, fullName, gender, workAddress, workEmail, workPhone);
	}

	//-------------------------------------------------------------
	//  Pass the entry to the handler.
	//-------------------------------------------------------------
	@Override
	public void setEntry(int index, String data) {
		// Only forwards. The parent's setEntry() is not called, so without a handler the entry
		// goes nowhere.
		if (handler != null)
			handler.setEntry(index, data);
	}

	//-------------------------------------------------------------
	//  Mark the entry as updated here and in the handler.
	//-------------------------------------------------------------
	@Override
	public void markEntryUpdated(int index, String data) {
		// The parent records the update first and the handler is told after, so the handler sees
		// this record already updated.
		super.markEntryUpdated(index, data);
		if (handler != null)
			handler.markEntryUpdated(index, data);
	}

	//-------------------------------------------------------------
	//  Pass the highest index to the handler.
	//-------------------------------------------------------------
	@Override
	public void setHighestIndex(int index) {
		if (handler != null)
			handler.setHighestIndex(index);
	}

	//-------------------------------------------------------------
	//  Set the xpath and entry offset in the handler array.
	//-------------------------------------------------------------
	@Override
	public void setXpathEntry(int positionIndex, String xp) {
		if (handler != null)
			handler.setXpathEntry(positionIndex, xp);
	}

	//-------------------------------------------------------------
	//  Set the traversed xpath in the handler array.
	//-------------------------------------------------------------
	@Override
	public void setXpath(String xpath, String value) {
		if (handler != null)
			handler.setXpath(xpath, value);
	}

	//-------------------------------------------------------------
	//  Update the traversed xpath in the handler array.
	//-------------------------------------------------------------
	@Override
	public void updateXpath(String xpath, String rel, String valueXp, String relXp, String value, boolean addUnique) {
		if (handler != null)
			handler.updateXpath(xpath, rel, valueXp, relXp, value, addUnique);
	}

	//-------------------------------------------------------------
	//  Remove the traversed xpath from the handler array.
	//-------------------------------------------------------------
	@Override
	public void removeXpath(int positionIndex) {
		if (handler != null)
			handler.removeXpath(positionIndex);
	}

	//-------------------------------------------------------------
	//  Update a multi-value entry in the handler array.
	//-------------------------------------------------------------
	@Override
	public void updateMultiValue(String selfFeedLink, int positionIndex, String value) {
		if (handler != null)
			handler.updateMultiValue(selfFeedLink, positionIndex, value);
	}

	//-------------------------------------------------------------
	//  Pass binary field data, with its converted value, to the
	//    handler.
	//-------------------------------------------------------------
	@Override
	public void setBinaryField(int field, long id, byte[] data) {
		// field must index fieldTypes, but only when a handler exists. The handler gets both the
		// raw id and fieldTypes[field].convert(id).
		if (handler != null)
			handler.setBinaryField(field, id, fieldTypes[field].convert(id), data);
	}

	//-----------------------------------------------------------------
	//  Commit currently published entry modifications.
	//-----------------------------------------------------------------
	public void commitEntry() throws RecordException {
		setServiceName("cp");
		// Pins the current URL, derived or explicit, as the feed URL. From then on getFeedUrl()
		// returns it, so later user ID changes no longer alter the URL used.
		setFeedUrl(this.getFeedUrl());
		updateEntry();
	}

	//-----------------------------------------------------------------
	//  Delete currently published entry.
	//-----------------------------------------------------------------
	public void deleteEntry() {
		setServiceName("cp");
		// Same pinning as commitEntry() before the entry is removed.
		setFeedUrl(this.getFeedUrl());
		removeEntry();
	}

	//-----------------------------------------------------------------
	//  Commit local map data to the server.
	//-----------------------------------------------------------------
	public void commitMap() throws RecordException {
		// Unlike commitEntry() and deleteEntry(), map and data saves leave the feed URL as it is.
		setServiceName("cp");
		saveMap();
	}


	//-----------------------------------------------------
	//  Commit local data to the server.
	//-----------------------------------------------------
	public void commitData() throws RecordException {
		setServiceName("cp");
		saveData();
	}

	//-----------------------------------------------------
	//  Get or set the value of a named field.
	//-----------------------------------------------------
	@Override
	protected String handleField(FieldRequest field) {
		// A get returns from its branch. A set writes and then falls through to the final return
		// of "".
		if (field.isNamed("BlogWebsite")) {
			TextBuffer buffer = new TextBuffer();
			buildPath(contactPrefix.value(), "website", buffer);
			if (field.isGet())
				return getAttribute(buffer.value(), "rel", "blog", "href");
			// Blog and profile sites use the same website element as home and work, told apart by
			// rel.
			setAttribute(buffer.value(), "rel", "blog", "href", field.getValue());
		}
		else if (field.isNamed("ProfileWebsite")) {
			TextBuffer buffer = new TextBuffer();
			buildPath(contactPrefix.value(), "website", buffer);
			if (field.isGet())
				return getAttribute(buffer.value(), "rel", "profile", "href");
			setAttribute(buffer.value(), "rel", "profile", "href", field.getValue());
		}
		else if (field.isNamed("Occupation")) {
			TextBuffer buffer = new TextBuffer();
			buildPath(contactPrefix.value(), "occupation", buffer);
			if (field.isGet())
				return getText(buffer.value(), null, null);
			setText(buffer.value(), null, null, field.getValue());
		}
		else if (field.isNamed("ID")) {
			// ID, Title and Updated are unprefixed element paths handled as text.
			if (field.isGet())
				return getText("id", null, null);
			setText("id", null, null, field.getValue());
		}
		else if (field.isNamed("Title")) {
			if (field.isGet())
				return getText("title", null, null);
			setText("title", null, null, field.getValue());
		}
		else if (field.isNamed("Updated")) {
			if (field.isGet())
				return getText("updated", null, null);
			setText("updated", null, null, field.getValue());
		}
		else if (field.isNamed("GetGroupID")) {
			// GetGroupID acts only on a set request: the value set is a group title, and the
			// result is that group's ID or "" when none matches. A get returns "".
			if (!field.isGet())
				return findGroupId(field.getValue());
		}
		// The parent handles all other fields.
		else
			return super.handleField(field);
		// Reached by every set request and by a get of GetGroupID.
		return "";
	}

	//-----------------------------------------------------------------
	//  Reset the row array object.
	//-----------------------------------------------------------------
	@Override
	public void reset() throws RecordException {
		resetFields();
	}

	//-----------------------------------------------------------------
	//  Reset the row array object.
	//-----------------------------------------------------------------
	private void resetFields() {
		// This record's fields are reset before the parent and the namespace is registered after
		// it. The contact namespace is therefore in place when reset finishes, whatever the parent
		// reset does.
		contactPrefix.set("gContact");
		feedUrlBuffer.clear();
		groupId.clear();
		// Reset the superclass.
		super.reset();
		// Register the contact namespace.
		addNamespace(contactPrefix.value(), "http://schemas.google.com/contact/2008");
	}

	//-----------------------------------------------------------------
	//  After a row is modified, move to it and signal the handler
	//    with its main values.
	//-----------------------------------------------------------------
	@Override
	protected void onRowModified(int oldIndex) {
		// Moves to oldIndex without validation. Every value sent below is read from that row.
		setRowIndex(oldIndex);
		// The id element text goes as id and getId() as shortId.
		notifyModified(getText("id", null, null), getId(), getFullNameField(), getGender(),
				  getWorkAddress(), getWorkEmail(), getWorkPhone());
	}

	//-----------------------------------------------------------------
	//  Clear current field contents, then register the contact
	//    namespace again.
	//-----------------------------------------------------------------
	@Override
	protected void clearFields() {
		// Registers the namespace again after the parent clears, using the current prefix, which
		// may be one adopted in onNamespace().
		super.clearFields();
		addNamespace(contactPrefix.value(), "http://schemas.google.com/contact/2008");
	}

	//-----------------------------------------------------------------
	//  A namespace was declared. If it is the contact namespace,
	//    remember its prefix.
	//-----------------------------------------------------------------
	@Override
	protected void onNamespace(String uri, String prefix) {
		// A document may bind the contact namespace to a prefix other than "gContact". Adopting
		// that prefix keeps the contactPrefix paths matching. The parent sees every namespace
		// either way.
		if (compareUri(uri, "http://schemas.google.com/contact/2008") == 0) {
			contactPrefix.set(prefix);
			addNamespace(contactPrefix.value(), "http://schemas.google.com/contact/2008");
		}
		super.onNamespace(uri, prefix);
	}
}
