package VelteLin;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A DOM-backed reader navigated by slash paths relative to the current node. Path resolution and
 * child lookups count element nodes only.
 */
class XmlReader {

    public Vector attributes = new Vector();

    private Document document = null;

    private Node current = null;

    private boolean strict = false;

    private boolean collecting = false;

    private boolean buildDom = true;

    private Hashtable settings = new Hashtable();

    public XmlReader(Object source, Object context) {
    }

    public XmlReader() {
    }

    // external entities and DTDs are not fetched
    static Document load(String text) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler());
        return builder.parse(new InputSource(new StringReader(text)));
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void setCollecting(boolean collecting) {
        this.collecting = collecting;
    }

    public void reset() {
        this.document = null;
        this.current = null;
        this.attributes.clear();
    }

    public void release() {
        this.reset();
    }

    /**
     * Any load failure, including parser setup, becomes code 801. The current node is then reset
     * to the document.
     */
    public void feed(String text) throws OpmlException {
        try {
            this.document = load(text);
        } catch (Exception e) {
            // The previous document is left in place when loading fails.
            throw new OpmlException(801, "Malformed XML: " + e.getMessage());
        }
        this.current = this.document;
    }

    public void navigate(String path) throws OpmlException {
        // If resolve throws, the current node and the attribute list stay as they were.
        this.current = this.resolve(path);
        this.attributes.clear();
        NamedNodeMap map = this.current.getAttributes();
        // The map is null for non-element nodes such as the document itself.
        for (int i = 0; map != null && i < map.getLength(); i++) {
            this.attributes.add(new Attribute(map.item(i).getNodeName(), map.item(i).getNodeValue()));
        }
    }

    public boolean exists(String path) {
        try {
            this.resolve(path);
            return true;
        } catch (OpmlException e) {
            return false;
        }
    }

    public String currentName() {
        return this.current.getNodeName();
    }

    public Vector getChildren() {
        Vector children = new Vector();
        for (Node node = this.current.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                // Only direct element children are listed. Their text includes all descendant
                // text, trimmed.
                children.add(new HeadElement(node.getNodeName(), node.getTextContent().trim()));
            }
        }
        return children;
    }

    public String readText(String path) throws OpmlException {
        return this.resolve(path).getTextContent().trim();
    }

    public void setBuildDom(boolean buildDom) {
        this.buildDom = buildDom;
    }

    /**
     * "Name=Value" stores the trimmed pair and returns "". A bare "Name" returns the stored value,
     * or null if it was never set.
     */
    public String config(String setting) {
        int eq = setting.indexOf('=');
        if (eq == -1) {
            return (String) this.settings.get(setting);
        }
        this.settings.put(setting.substring(0, eq).trim(), setting.substring(eq + 1).trim());
        return "";
    }

    public void parse(String text) throws OpmlException {
        if (!this.buildDom) {
            // Setting buildDom to false makes every parse fail with 803.
            throw new OpmlException(803, "Only DOM parsing is supported.");
        }
        this.feed(text);
    }

    public void setXPath(String path) throws OpmlException {
        this.navigate(path);
    }

    public int childCount() {
        int count = 0;
        // This probes positions 1, 2, 3… until one is missing. Each probe walks the children from
        // the start, so the cost grows with the square of the child count.
        while (this.child(this.current, null, count + 1) != null) {
            count++;
        }
        return count;
    }

    public String childName(int index) {
        // The index here is 0-based, while child() positions are 1-based. An out-of-range index
        // throws NullPointerException.
        return this.child(this.current, null, index + 1).getNodeName();
    }

    public String childText(int index) {
        return this.child(this.current, null, index + 1).getTextContent().trim();
    }

    private Node resolve(String path) throws OpmlException {
        // Code 802 covers both "nothing loaded" and "path not found".
        if (this.document == null) {
            throw new OpmlException(802, "No document loaded.");
        }
        Node node = this.current;
        // "/" returns the root element directly. Other absolute paths start at the document node,
        // so "/opml/head" first matches the root element by name.
        if (path.equals("/")) {
            return this.document.getDocumentElement();
        }
        if (path.startsWith("/")) {
            node = this.document;
        }
        // The leading "" from an absolute path is skipped below. The loop stops at the first step
        // that finds nothing.
        String[] steps = path.split("/");
        for (int i = 0; i < steps.length && node != null; i++) {
            String step = steps[i];
            if (step.equals("..")) {
                // ".." never climbs above the root element: the root's parent is the Document,
                // which is not an Element.
                node = node.getParentNode() instanceof Element ? node.getParentNode() : node;
            } else if (step.startsWith("[") && step.endsWith("]")) {
                // "[2]" picks the second element child of any name. "[0]" never counts down to 0,
                // so it yields not-found. Non-numeric brackets throw NumberFormatException, not
                // OpmlException.
                node = this.child(node, null, Integer.parseInt(step.substring(1, step.length() - 1)));
            } else if (step.length() > 0 && !step.equals(".")) {
                node = this.child(node, step, 1);
            }
        }
        if (node == null) {
            throw new OpmlException(802, "Path not found: " + path);
        }
        return node;
    }

    private Node child(Node parent, String name, int position) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            // position counts down only on matching elements and reaches 0 at the nth match. For
            // example, position 2 returns the second match.
            if (node instanceof Element && (name == null || name.equals(node.getNodeName())) && --position == 0) {
                return node;
            }
        }
        return null;
    }
}
