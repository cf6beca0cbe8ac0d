package VelteLin;

/**
 * Event hooks driven by XmlHandlerBase.parse. The text of an element arrives once, just before its
 * end event.
 */
interface XmlHandler
{
	public void startElement(String namespaceURI, String localName, String qName, boolean hasAttributes);

	public void endElement(String namespaceURI, String localName, String qName, boolean hasAttributes);

	public void characters(String str);
}
