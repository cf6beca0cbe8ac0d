package drive;

import VelteLin.ComponentHost;
import VelteLin.FeedClient;
import VelteLin.JsonField;
import VelteLin.PropertyRequest;
import VelteLin.TextBuffer;
import java.util.Vector;

/**
 * Exposes the FeedClient members under entry-oriented names. Most overrides only delegate.
 */
public class ApiRequest extends FeedClient {

    public ApiRequest(Object owner, Object context, ComponentHost host) {
        super(owner, context, host);
    }

    // lists the feed a page at a time: maxResults below 0 leaves the page size to the server
    public void listEntries(Vector options, int maxResults) {
        fetchPage(options, maxResults);
    }

    public int getEntryCount() {
        return getItemCount();
    }

    public int getEntryIndex() {
        return currentIndex;
    }

    public void setEntryIndex(int index) {
        selectEntry(index, false);
    }

    public String getEtag() {
        // This is the etag cached by the client, which is separate from any "etag" entry.
        return etag.get();
    }

    public void setLocalFile(LocalFile file) {
        setDownloadPath(file.getPath());
    }

    public boolean getNestedBoolean(String parent, String name) {
        return getChildBoolean(parent, name);
    }

    public void setNestedBoolean(String parent, String name, boolean value, boolean addIfNotPresent) {
        setChildBoolean(parent, name, value, addIfNotPresent);
    }

    @Override
    public JsonField findEntry(String name) {
        return super.findEntry(name);
    }

    @Override
    public JsonField findOrAddEntry(String name, boolean addIfNotPresent) {
        return super.findOrAddEntry(name, addIfNotPresent);
    }

    @Override
    public String getValue(String name) {
        return super.getValue(name);
    }

    @Override
    public void setValue(String name, String value, boolean addIfNotPresent) {
        super.setValue(name, value, addIfNotPresent);
    }

    @Override
    public boolean getBoolean(String name) {
        return super.getBoolean(name);
    }

    @Override
    public void removeEntry(String name) {
        super.removeEntry(name);
        // Removing the "etag" entry also clears the cached etag, so getEtag stops returning the
        // old value.
        if (compareText(name, "etag") == 0) {
            etag.clear();
        }
    }

    @Override
    public void appendEntryId(String entryId, TextBuffer builder) {
        super.appendEntryId(entryId, builder);
    }

    @Override
    public String handleProperty(PropertyRequest property) {
        return super.handleProperty(property);
    }
}
