/*
 * Evaluates the XPath in the second argument against the XML text in the first, returning the
 * string result.
 */
package VelteLin;

import javax.xml.xpath.XPathFactory;

public class XmlExtractFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		String[] a = args(params, 2, 2);
		try {
			return XPathFactory.newInstance().newXPath().evaluate(a[1], XmlReader.load(a[0]));
		} catch (Exception e) {
			throw wrap(e);
		}
	}
}
