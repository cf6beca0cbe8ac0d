/*
 * Keeps the root element of XML text parsed by XmlReader.load; any failure while parsing becomes a
 * FeedException with code 600 and the cause's message.
 */
package VelteLin;

import org.w3c.dom.Element;

class FeedXmlReader {
   private Element element;

   public FeedXmlReader(String text) {
      try {
         this.element = XmlReader.load(text).getDocumentElement();
      } catch(Exception e) {
         throw new FeedException(600, e.getMessage());
      }
   }

   public Element getElement() {
      return this.element;
   }

   public void setElement(Element element) {
      this.element = element;
   }
}
