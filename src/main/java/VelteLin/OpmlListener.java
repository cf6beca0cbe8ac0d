/*
 * Callback interface: head entries arrive as name-value pairs, and each outline arrives with its
 * nesting level and attribute strings.
 */
package VelteLin;

public interface OpmlListener {

    public void onHead(String name, String value);

    public void onOutline(int level, String text, String type, String title,
            String url, String xmlUrl, String htmlUrl, String created,
            String description, String extra);
}
