package VelteLin;

import java.io.StringReader;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

class XmlReader {

    public Vector attributes = new Vector();

    private Document document = null;

    private Node current = null;

    private boolean strict = false;

    private boolean collecting = false;

    public XmlReader(Object source, Object context) {
    }

    static Document load(String text) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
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

    public void feed(String text) throws OpmlException {
        try {
            this.document = load(text);
        } catch (Exception e) {
            throw new OpmlException(801, "Malformed XML: " + e.getMessage());
        }
        this.current = this.document;
    }

    public void navigate(String path) throws OpmlException {
        this.current = this.resolve(path);
        this.attributes.clear();
        NamedNodeMap map = this.current.getAttributes();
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
                children.add(new HeadElement(node.getNodeName(), node.getTextContent().trim()));
            }
        }
        return children;
    }

    public String readText(String path) throws OpmlException {
        return this.resolve(path).getTextContent().trim();
    }

    private Node resolve(String path) throws OpmlException {
        if (this.document == null) {
            throw new OpmlException(802, "No document loaded.");
        }
        Node node = this.current;
        if (path.equals("/")) {
            return this.document.getDocumentElement();
        }
        if (path.startsWith("/")) {
            node = this.document;
        }
        String[] steps = path.split("/");
        for (int i = 0; i < steps.length && node != null; i++) {
            String step = steps[i];
            if (step.equals("..")) {
                node = node.getParentNode() instanceof Element ? node.getParentNode() : node;
            } else if (step.startsWith("[") && step.endsWith("]")) {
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
            if (node instanceof Element && (name == null || name.equals(node.getNodeName())) && --position == 0) {
                return node;
            }
        }
        return null;
    }
}
