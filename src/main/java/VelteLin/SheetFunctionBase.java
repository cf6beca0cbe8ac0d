/*
 * Shared base for spreadsheet operations over HTTP feeds. authenticate returns a token, either
 * taken from the authtoken input or obtained by posting user and password to the sign-in URL.
 * sendRequest attaches that token and a GData-Version header to each request. findListFeedUrl
 * walks from the spreadsheet list to a worksheets feed and then to one sheet's list feed.
 * buildRowXml turns a column table into an Atom entry. The input-description strings document the
 * inputs these methods read.
 */
package VelteLin;

import java.util.Enumeration;
import java.util.Hashtable;

public class SheetFunctionBase extends BaseOperation {
	protected static final String signInUrl = "https://www.google.com/accounts/ClientLogin";
	protected static final String spreadsheetsUrl = "https://spreadsheets.google.com/feeds/spreadsheets/private/full";
	protected static final String sheetsSchema = "http://schemas.google.com/spreadsheets/2006";

	protected String serviceName = "wise";
	/**
	 * Method codes passed to HttpRequester.send: getMethod for feed reads in findLink, postMethod
	 * for the sign-in post.
	 */
	protected int getMethod = 1;
	protected int postMethod = 2;

	protected String authInputs = "<input name=authtoken desc='A token from an earlier sign-in. When given, user and password are not needed.' />";
	protected String userInputs = "<input name=user desc='The Google account to sign in with.' />";
	protected String passwordInputs = "<input name=password desc='The password of the Google account.' />";
	protected String serviceInputs = "<input name=accounttype desc='The kind of account to sign in with.' default='HOSTED_OR_GOOGLE' values='HOSTED_OR_GOOGLE,GOOGLE,HOSTED' />";
	protected String spreadsheetInputs = "<input name=feedlink desc='The worksheets feed of the spreadsheet. With sheetname, it is used instead of name.' />";
	protected String extraInputs = "";

	protected String authenticate(OperationContext operation, String service) throws FunctionException {
		String token = operation.getInput("authtoken");
		// A non-empty authtoken skips sign-in entirely; otherwise user and password are both
		// required, or AuthException is thrown.
		if (!Utils.isEmpty(token))
			return token;
		String user = operation.getInput("user");
		String password = operation.getInput("password");
		if (Utils.isEmpty(user) || Utils.isEmpty(password))
			throw ErrorFactory.create("AuthException", "You must specify either authtoken or both user and password.", new Object[0]);
		String accountType = operation.getInput("accounttype");
		// An empty account type falls back to the same default that the input description lists.
		if (Utils.isEmpty(accountType))
			accountType = "HOSTED_OR_GOOGLE";
		// User and password are URL-encoded, while accountType and service go into the form body
		// as given.
		String answer = new HttpRequester(operation).send(postMethod, signInUrl, "", "application/x-www-form-urlencoded",
				"accountType=" + accountType + "&Email=" + Utils.urlEncode(user) + "&Passwd=" + Utils.urlEncode(password) + "&service=" + service + "&source=VelteLin");
		// The token is the text after "Auth=" up to the first whitespace, so "SID=x\nAuth=abc\n"
		// gives "abc".
		int at = answer.indexOf("Auth=");
		if (at == -1)
			throw ErrorFactory.create("AuthException", "Sign-in failed: {0}", new Object[] { answer.trim() });
		return answer.substring(at + 5).split("\\s")[0];
	}

	protected String sendRequest(int method, String body, String token, String url, String version) {
		// Uses the inherited context rather than an operation argument; the two headers are joined
		// with CRLF into one string.
		return new HttpRequester(context).send(method, url, "Authorization: GoogleLogin auth=" + token + "\r\nGData-Version: " + version,
				"application/atom+xml", body);
	}

	protected String findListFeedUrl(OperationContext operation, String token) throws FunctionException {
		String worksheetsUrl = operation.getInput("feedlink");
		// A feedlink input replaces the lookup by spreadsheet name.
		if (Utils.isEmpty(worksheetsUrl))
			worksheetsUrl = findLink(token, spreadsheetsUrl, operation.getInput("name"), sheetsSchema + "#worksheetsfeed");
		// No matching spreadsheet ends here with an empty string, and no second request is made.
		if (Utils.isEmpty(worksheetsUrl))
			return "";
		return findLink(token, worksheetsUrl, operation.getInput("sheetname"), sheetsSchema + "#listfeed");
	}

	private String findLink(String token, String feedUrl, String title, String rel) throws FunctionException {
		String feed = sendRequest(getMethod, null, token, feedUrl, "3.0");
		// A reply that does not start with an XML declaration is thrown whole as the error
		// message.
		if (!feed.startsWith("<?xml"))
			throw new ServiceException(feed);
		// The title becomes an XPath string literal in single quotes, or in double quotes when it
		// contains a single quote.
		String quote = title.indexOf('\'') == -1 ? "'" : "\"";
		// a title with both quotes is joined from parts that each take one kind
		String literal = quote.equals("\"") && title.indexOf('"') != -1 ? "concat('" + title.replace("'", "', \"'\", '") + "')" : quote + title + quote;
		// Picks the first entry whose title equals the literal and returns the href of its link
		// with the requested rel.
		return new XmlDocument(context, feed).getAttribute("/feed/entry[title=" + literal + "]/link[@rel='" + rel + "']", "href");
	}

	/**
	 * Each key becomes a gsx element name as is, with only the value XML-encoded, so keys must
	 * already be valid element names; element order follows Hashtable enumeration.
	 */
	protected String buildRowXml(Hashtable columns) {
		StringBuffer sb = new StringBuffer("<entry xmlns='http://www.w3.org/2005/Atom' xmlns:gsx='" + sheetsSchema + "/extended'>");
		for (Enumeration e = columns.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			sb.append("<gsx:" + name + ">" + TextUtil.encode((String) columns.get(name)) + "</gsx:" + name + ">");
		}
		sb.append("</entry>");
		return sb.toString();
	}
}
