package VelteLin;

//-----------------------------------------------------
//  Hears the changes of a GData record.
//-----------------------------------------------------
public interface RecordHandler {

	/**
	 * Indexes are entry positions. Every method only receives a change and returns nothing.
	 */
	void setEntry(int index, String data);

	void markEntryUpdated(int index, String data);

	void setHighestIndex(int index);

	void setXpathEntry(int positionIndex, String xpath);

	void setXpath(String xpath, String value);

	void updateXpath(String xpath, String rel, String valueXpath, String relXpath, String value, boolean addUnique);

	void removeXpath(int positionIndex);

	void updateMultiValue(String selfFeedLink, int positionIndex, String value);

	void setBinaryField(int field, long id, String path, byte[] data);

	void entryModified(String id, String shortId, String fullName, String gender,
			String workAddress, String workEmail, String workPhone);
}
