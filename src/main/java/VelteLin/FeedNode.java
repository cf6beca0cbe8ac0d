/*
 * Base reader for one feed element, holding its id and updated text. read clears the fields, calls
 * the readNamespaces hook, then points the reader at each child element in turn and calls
 * readElement with its name. Both hooks are empty here. The protected helpers read text and
 * attributes from whichever element the reader currently points to, so they are meant for use
 * inside readElement. A read changes the reader's current element only until it ends.
 */
package VelteLin;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class FeedNode {
   private TextBuffer id = new TextBuffer();
   private TextBuffer updated = new TextBuffer();

   /**
    * Only element children are visited; text and comment nodes between them are skipped.
    */
   public void read(FeedXmlReader reader) {
      this.reset();
      this.readNamespaces(reader);
      Element root = reader.getElement();
      for(Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
         if(node instanceof Element) {
            reader.setElement((Element)node);
            this.readElement(reader, node.getNodeName());
         }
      }

      // Points the reader back at this node's element, so the caller finds it as it was.
      reader.setElement(root);
   }

   public String getId() {
      return this.id.getValue();
   }

   public void setId(String id) {
      this.id.setValue(id);
   }

   public String getUpdated() {
      return this.updated.getValue();
   }

   public void setUpdated(String updated) {
      this.updated.setValue(updated);
   }

   // a copy owns its own text buffers
   @Override
   protected Object clone() throws CloneNotSupportedException {
      FeedNode copy = (FeedNode)super.clone();
      copy.id = this.copyOf(this.id);
      copy.updated = this.copyOf(this.updated);
      return copy;
   }

   protected TextBuffer copyOf(TextBuffer text) {
      TextBuffer copy = new TextBuffer();
      copy.setValue(text.getValue());
      return copy;
   }

   protected void readNamespaces(FeedXmlReader reader) {
   }

   protected void readElement(FeedXmlReader reader, String elementName) {
   }

   /**
    * Scans the current element for an xmlns: attribute whose value equals the URI. If several
    * match, the last one wins; if none match, the prefix is left unchanged.
    */
   protected void bindNamespacePrefix(FeedXmlReader reader, String uri, TextBuffer prefix) {
      NamedNodeMap attributes = reader.getElement().getAttributes();
      for(int i = 0; i < attributes.getLength(); i++) {
         Node attribute = attributes.item(i);
         if(attribute.getNodeName().startsWith("xmlns:") && attribute.getNodeValue().equals(uri)) {
            // The 6 characters of "xmlns:" are cut off, so xmlns:a yields "a".
            prefix.setValue(attribute.getNodeName().substring(6));
         }
      }
   }

   protected int compareName(String name, String other) {
      return name.compareTo(other);
   }

   /**
    * False when the prefix is null or empty; otherwise "prefix:name" must equal the element name
    * exactly, case included.
    */
   protected boolean matchesName(String prefix, String name, String elementName) {
      return this.lengthOf(prefix) > 0 && this.compareName(prefix + ":" + name, elementName) == 0;
   }

   /**
    * A null child name reads the current element's own trimmed text; otherwise only the first
    * child element with that exact name is read, and the target is left alone if there is none.
    */
   protected void readChildText(FeedXmlReader reader, TextBuffer target, String childName) {
      Element element = reader.getElement();
      if(childName == null) {
         target.setValue(element.getTextContent().trim());
         return;
      }

      for(Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
         if(node instanceof Element && this.compareName(childName, node.getNodeName()) == 0) {
            target.setValue(node.getTextContent().trim());
            return;
         }
      }
   }

   /**
    * A missing attribute leaves the target's earlier value in place.
    */
   protected void readAttribute(FeedXmlReader reader, TextBuffer target, String name) {
      if(reader.getElement().hasAttribute(name)) {
         target.setValue(reader.getElement().getAttribute(name));
      }
   }

   /**
    * Under DOM, getAttribute returns "" for a missing attribute, so a whereValue of "" also
    * matches elements that lack it.
    */
   protected void readAttributeWhere(FeedXmlReader reader, TextBuffer target, String name, String whereName, String whereValue) {
      if(reader.getElement().getAttribute(whereName).equals(whereValue)) {
         this.readAttribute(reader, target, name);
      }
   }

   protected int lengthOf(String value) {
      return value == null ? 0 : value.length();
   }

   protected void reset() {
      this.id.clear();
      this.updated.clear();
   }
}
