package VelteLin;

interface XmlHandler
{
	public void startElement(String namespaceURI, String localName, String qName, boolean atts);

	public void endElement(String namespaceURI, String localName, String qName, boolean atts);

	public void characters(String str);
}
