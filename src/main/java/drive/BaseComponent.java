/*
 * Shared base for the drive components, holding the list of ApiRequest objects, the query
 * parameters and a page-size setting. Settings go in and out as text through config: a
 * PropertyRequest is built from the string and handleProperty deals with MaxResults itself. Every
 * other setting goes to whatever request the subclass returns from getCurrentRequest.
 * setOtherHeaders pushes the same header text into every request in the list, and the small
 * helpers turn text into numbers or compare it through TextBuffer.
 */
package drive;

import VelteLin.ComponentHost;
import VelteLin.PropertyRequest;
import VelteLin.TextBuffer;
import java.util.Vector;

public abstract class BaseComponent extends ComponentHost {
    /**
     * Holds ApiRequest objects; setOtherHeaders casts each element to ApiRequest, so adding
     * anything else makes that call throw ClassCastException.
     */
    protected Vector requests = new Vector();
    protected Vector queryParams = new Vector();
    protected boolean useQueryParams = true;
    protected int entityType;
    /**
     * Stays -1 until a MaxResults setting is applied, and reads back as "-1" until then.
     */
    private int maxResults = -1;

    /**
     * Both arguments are ignored, so a new component starts with empty request and parameter
     * lists.
     */
    public BaseComponent(Object owner, Object context) {
    }

    /**
     * Each subclass chooses which request receives the settings that handleProperty does not
     * handle itself.
     */
    protected abstract ApiRequest getCurrentRequest();

    public Vector getQueryParams() {
        return queryParams;
    }

    // "Name" reads a setting, "Name=Value" sets it
    public String config(String setting) {
        return handleProperty(new PropertyRequest(setting));
    }

    /**
     * For example "MaxResults=50" stores 50 and returns "", and a later "MaxResults" returns "50".
     * A value that is not an int makes Integer.parseInt throw NumberFormatException, and the old
     * value is kept.
     */
    protected String handleProperty(PropertyRequest prop) throws ComponentException {
        if (prop.hasName("MaxResults")) {
            if (prop.isGet()) {
                return "" + maxResults;
            }
            maxResults = Integer.parseInt(prop.getValue());
            return "";
        }
        // Any other name, MaxResults in a different case included if hasName tells them apart, is
        // answered by the current request.
        return getCurrentRequest().handleProperty(prop);
    }

    // the page size of the list calls
    protected int getMaxResults() {
        return maxResults;
    }

    /**
     * The headers are set again on every request each time this is called, so a request added to
     * the list later does not get them.
     */
    public void setOtherHeaders(String headers) {
        for (int i = 0; i < requests.size(); i++) {
            ((ApiRequest) requests.get(i)).setOtherHeaders(headers);
        }
    }

    protected long parseNumber(String text) {
        // Empty text gives 0 and other text is trimmed first, so " 42 " gives 42. Text that is not
        // a long throws NumberFormatException.
        return textLength(text) == 0 ? 0 : Long.parseLong(text.trim());
    }

    protected int textLength(String text) {
        return TextBuffer.textLength(text);
    }

    protected int compareText(String a, String b) {
        return TextBuffer.compareText(a, b);
    }
}
