package VelteLin;

import java.io.IOException;
import java.io.StringReader;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Wraps a SAX parse and forwards the events to the overridable hooks below. Any parser or I/O
 * failure is raised as FeedException code 600.
 */
class XmlHandlerBase implements XmlHandler
{
	private Attributes attributes = null;
	private StringBuffer text = new StringBuffer();
	private boolean namespaceAware = false;
	private boolean validating = false;

	public XmlHandlerBase(Object first, Object second)
	{
	}

	protected void init()
	{
		reset();
	}

	public void reset()
	{
		clear();
	}

	public void clear()
	{
		attributes = null;
		text.setLength(0);
	}

	public void setNamespaceAware(boolean namespaceAware)
	{
		this.namespaceAware = namespaceAware;
	}

	public void setValidating(boolean validating)
	{
		this.validating = validating;
	}

	public void parse(String xml)
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(namespaceAware);
		factory.setValidating(validating);
		try
		{
			// external entities and DTDs are not fetched
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler()
			{
				public void startElement(String uri, String localName, String qName, Attributes atts)
				{
					// These attributes stay readable through the attribute helpers until the next
					// start tag.
					attributes = atts;
					// Text is cleared at each start tag. A parent's text that comes before a child
					// element is therefore lost, and only the text after the last child reaches
					// characters().
					text.setLength(0);
					// localName is empty when namespace awareness is off, so the qName is passed
					// instead.
					XmlHandlerBase.this.startElement(uri, localName.length() > 0 ? localName : qName, qName, atts.getLength() > 0);
				}

				// The order matters: cleanText may edit the buffer before characters() gets it,
				// and the buffer is cleared before the end hook runs.
				public void endElement(String uri, String localName, String qName)
				{
					cleanText(qName, text);
					XmlHandlerBase.this.characters(text.toString());
					text.setLength(0);
					// The end hook always gets hasAttributes false.
					XmlHandlerBase.this.endElement(uri, localName.length() > 0 ? localName : qName, qName, false);
				}

				public void characters(char[] ch, int start, int length)
				{
					text.append(ch, start, length);
				}
			});
		}
		catch (SAXException e)
		{
			reportError(600, e.getMessage());
		}
		catch (IOException e)
		{
			reportError(600, e.getMessage());
		}
		catch (ParserConfigurationException e)
		{
			reportError(600, e.getMessage());
		}
	}

	public void startElement(String namespaceURI, String localName, String qName, boolean hasAttributes)
	{
	}

	public void endElement(String namespaceURI, String localName, String qName, boolean hasAttributes)
	{
	}

	public void characters(String str)
	{
	}

	public void cleanText(String qName, StringBuffer stringBuffer)
	{
	}

	protected int compareNames(String name, String other)
	{
		return name.compareTo(other);
	}

	protected int attributeCount()
	{
		return attributes == null ? 0 : attributes.getLength();
	}

	protected String attributeName(int index)
	{
		// The index must be below attributeCount(). Before the first start tag the attributes are
		// null, so this call fails.
		return attributes.getQName(index);
	}

	protected String attributeValue(int index)
	{
		return attributes.getValue(index);
	}

	/**
	 * Asking for "etag" also matches a prefixed name such as "gd:etag". An absent attribute gives
	 * "", which cannot be told apart from an empty value.
	 */
	protected String attribute(String name)
	{
		for (int i = 0; i < attributeCount(); i++)
		{
			String qName = attributeName(i);
			if (qName.equals(name) || qName.endsWith(":" + name))
				return attributeValue(i);
		}
		return "";
	}

	/**
	 * value must not be null. Text that is not a whole number gives 0 rather than an exception.
	 */
	protected int toInteger(String value)
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	protected int lengthOf(String value)
	{
		return value == null ? 0 : value.length();
	}

	protected void reportError(int code, String message)
	{
		throw new FeedException(code, message);
	}
}
