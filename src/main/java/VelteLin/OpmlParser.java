/*
 * Walks an OPML document held by an XmlReader and reports its parts to an optional listener.
 * parseText resets the reader, feeds it the text and then visits the opml root. Each head child is
 * passed to onHead, and each outline under body is passed to onOutline, depth first, with its
 * nesting level. The reader keeps a current position that navigate moves, so every step down must
 * be matched by navigate("..") for the sibling loops to stay in place. Subclasses can override
 * onHead and onOutline to receive events without a listener.
 */
package VelteLin;

import java.util.Vector;

public class OpmlParser extends ProviderBase {

    private XmlReader reader = null;
    
    private OpmlListener listener = null;
    
    /**
     * A listener of any other type is ignored without error and listener stays null, so events go
     * nowhere unless a subclass overrides the on methods.
     */
    public OpmlParser(Object listener, Object context) {
        super(context);
        if (listener instanceof OpmlListener) {
            this.listener = (OpmlListener)listener;
        }
        this.reader = new XmlReader(null, context);
    }

    @Override
    public void dispose(boolean disposing) {
        if (this.reader != null) {
            this.reader.release();
        }
        super.dispose(disposing);
    }

    public void parseText(String text) throws OpmlException {
        this.begin();
        this.reader.setStrict(true);
        this.reader.feed(text);
        this.parseBody();
    }

    public String getText(String path) throws OpmlException {
        return this.reader.readText(path);
    }

    /**
     * parse only resets and configures the reader; it neither reads nor reports anything.
     */
    public void parse() throws OpmlException {
        this.begin();
    }

    private void begin() throws OpmlException {
        this.reader.reset();
        this.reader.setStrict(true);
        this.reader.setCollecting(true);
    }

    private void parseBody() throws OpmlException {
        this.reader.navigate("/");
        if (!this.isElement("opml")) {
            throw new OpmlException(800, "Missing OPML root element.");
        }

        // The head element is optional. When it is present, each child is cast to HeadElement, so
        // a child of any other type raises ClassCastException.
        if (this.reader.exists("head")) {
            this.reader.navigate("head");
            Vector heads = this.reader.getChildren();
            for (int i = 0; i < heads.size(); i++) {
                HeadElement head = (HeadElement)heads.get(i);
                this.onHead(head.getKey(), head.getValue());
            }
            this.reader.navigate("..");
        }

        if (this.reader.exists("body")) {
            this.reader.navigate("body");
            // Children are addressed one-based with a bracketed index path. The size is read again
            // on each pass, from the body position that navigate("..") restores. Children that are
            // not outlines are skipped, but they are still entered and left.
            for (int i = 1; i <= this.reader.getChildren().size(); i++) {
                this.reader.navigate("[" + i + "]");
                if (this.isElement("outline")) {
                    this.parseOutline(0);
                }
                this.reader.navigate("..");
            }
            this.reader.navigate("..");
        }
    }

    private void parseOutline(int level) throws OpmlException {
        StringBuffer extra = new StringBuffer();
        String text = "";
        String type = "";
        String title = "";
        String url = "";
        String xmlUrl = "";
        String htmlUrl = "";
        String created = "";
        String description = "";
        // Each recognised attribute overwrites its variable, so with duplicates the last one wins.
        // Any other attribute name is appended to extra; for example, attributes text, foo and bar
        // give extra "foo,bar".
        for (int i = 0; i < this.reader.attributes.size(); i++) {
            Attribute attr = (Attribute)this.reader.attributes.elementAt(i);
            if (attr.getName().equals("text")) {
                text = attr.getValue();
                continue;
            }
            if (attr.getName().equals("type")) {
                type = attr.getValue();
                continue;
            }
            if (attr.getName().equals("title")) {
                title = attr.getValue();
                continue;
            }
            if (attr.getName().equals("url")) {
                url = attr.getValue();
                continue;
            }
            if (attr.getName().equals("xmlUrl")) {
                xmlUrl = attr.getValue();
                continue;
            }
            if (attr.getName().equals("htmlUrl")) {
                htmlUrl = attr.getValue();
                continue;
            }
            if (attr.getName().equals("created")) {
                created = attr.getValue();
                continue;
            }
            if (attr.getName().equals("description")) {
                description = attr.getValue();
                continue;
            }
            if (extra.length() > 0) {
                extra.append(",");
            }
            extra.append(attr.getName());
        }
        // The parent is reported before its children, so listeners see outlines in document order,
        // with level 0 for direct body children, 1 for their children, and so on.
        this.onOutline(level, text, type, title, url, xmlUrl, htmlUrl, created, description, extra.toString());
        for (int i = 1; i <= this.reader.getChildren().size(); i++) {
            this.reader.navigate("[" + i + "]");
            if (this.isElement("outline")) {
                this.parseOutline(level + 1);
            }
            this.reader.navigate("..");
        }
    }

    private boolean isElement(String name) throws OpmlException {
        return this.reader.currentName().equals(name);
    }

    protected void onHead(String name, String value) {
        if (this.listener != null) {
            this.listener.onHead(name, value);
        }
    }

    protected void onOutline(int level, String text, String type, String title,
            String url, String xmlUrl, String htmlUrl, String created,
            String description, String extra)
    {
        if (this.listener != null) {
            this.listener.onOutline(level, text, type, title, url,
                    xmlUrl, htmlUrl, created, description, extra);
        }
    }
}
