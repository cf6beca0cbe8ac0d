package VelteLin;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;
import org.xml.sax.InputSource;

public class XmlExtractFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 2);
		try {
			InputSource source = new InputSource(new StringReader(a[0]));
			return XPathFactory.newInstance().newXPath().evaluate(a[1], DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source));
		} catch (Exception e) {
			throw wrap(e);
		}
	}
}
