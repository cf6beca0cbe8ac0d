/*
 * Forwards each fire* event straight to the notify* method of the same name and arguments. Every
 * notify* method is empty here, so nothing happens unless a subclass overrides it. getVersion
 * returns 2 and isRawMode returns false.
 */
package VelteLin;

// Hears a client's events (fire*) and hands them to the notify* handlers a component overrides
public class ComponentHost
{
	public int getVersion()
	{
		return 2;
	}

	public boolean isRawMode()
	{
		return false;
	}

	/**
	 * Each fire method only makes the matching notify call; it neither filters nor changes the
	 * arguments.
	 */
	public void fireEntry(int index) { notifyEntry(index); }
	public void fireRemoved(int index) { notifyRemoved(index); }
	public void fireStringSet(int index, String value) { notifyStringSet(index, value); }
	public void fireStringAdd(int index, String value) { notifyStringAdd(index, value); }
	public void fireEntryField(int index, String fieldName) { notifyEntryField(index, fieldName); }
	public void fireHeader(String fieldName, String fieldValue) { notifyHeader(fieldName, fieldValue); }
	public void fireEntryDetails(String fieldName, String label, String fieldText, String id, String etag, boolean deleted) { notifyEntryDetails(fieldName, label, fieldText, id, etag, deleted); }
	public void fireCount(int count) { notifyCount(count); }
	public void fireStatus(String httpVersion, int statusCode, String description) { notifyStatus(httpVersion, statusCode, description); }
	public void fireBlock(int index, long startPosition, int length, byte[] data) { notifyBlock(index, startPosition, length, data); }
	public void fireText(String text) { notifyText(text); }
	public void fireFlags(byte[] data, String protocol, String folderName, String bodyStructure, boolean[] flags) { notifyFlags(data, protocol, folderName, bodyStructure, flags); }

	/**
	 * The default handlers ignore the event, so a subclass overrides only the events it needs.
	 */
	public void notifyEntry(int index) { }
	public void notifyRemoved(int index) { }
	public void notifyStringSet(int index, String value) { }
	public void notifyStringAdd(int index, String value) { }
	public void notifyEntryField(int index, String fieldName) { }
	public void notifyHeader(String fieldName, String fieldValue) { }
	public void notifyEntryDetails(String fieldName, String label, String fieldText, String id, String etag, boolean deleted) { }
	public void notifyCount(int count) { }
	public void notifyStatus(String httpVersion, int statusCode, String description) { }
	public void notifyBlock(int index, long startPosition, int length, byte[] data) { }
	public void notifyText(String text) { }
	public void notifyFlags(byte[] data, String protocol, String folderName, String bodyStructure, boolean[] flags) { }
}
