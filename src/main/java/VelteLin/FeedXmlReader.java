package VelteLin;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

class FeedXmlReader {
   private Element element;

   public FeedXmlReader(String text) {
      try {
         DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
         builder.setErrorHandler(new DefaultHandler());
         this.element = builder.parse(new InputSource(new StringReader(text))).getDocumentElement();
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
