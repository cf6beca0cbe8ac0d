/*
 * Holds parsed XML and reads attributes by XPath, reporting failures as FunctionException
 * "XmlException".
 */
package VelteLin;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlDocument {
	private Document document;

	public XmlDocument(OperationContext context, String text) throws FunctionException {
		try {
			document = XmlReader.load(text);
		} catch (Exception e) {
			throw new FunctionException("XmlException", "Malformed XML: " + e.getMessage());
		}
	}

	public String getAttribute(String path, String name) throws FunctionException {
		try {
			Element element = (Element) XPathFactory.newInstance().newXPath().evaluate(path, document, XPathConstants.NODE);
			// A path matching no node gives "", and so does a missing attribute under DOM rules. A
			// match that is not an element fails the cast and is reported as a bad path.
			return element == null ? "" : element.getAttribute(name);
		} catch (Exception e) {
			throw new FunctionException("XmlException", "Bad path " + path + ": " + e.getMessage());
		}
	}
}
