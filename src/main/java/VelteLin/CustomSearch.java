/*
 * Runs a Google Custom Search query and emits one output item per result. execute rejects empty
 * required inputs, appends each non-empty optional input as an encoded query parameter to an
 * Atom-format request URL, then fetches results in pages of at most ten. It hands each response to
 * outputResults, which walks the feed's entry elements and pushes their id, updated, title and
 * summary as outputs. describe returns an XML description of the same inputs and outputs, joined
 * with shared fragments taken from inherited fields.
 */
package VelteLin;

/**
 * Searches a custom web site using the Google custom search API.
 */

public class CustomSearch extends GoogleServiceBase implements ScriptOperation
{
	// Implement ScriptOperation Interface
	public void execute(OperationContext output) throws FunctionException
	{
		if (Utils.isRestricted())
			Utils.applyRestriction(output, (String[]) null);
		
		// The context is kept in an inherited field as well as being passed along below.
		this.operationContext = output;
		
		HttpRequester requester = new HttpRequester(output);
		
		// Get the Search URI
		String strSearch = "https://www.googleapis.com/customsearch/v1?alt=atom";
		
		String input = output.getInput("search");
		// Each of the three required inputs (search, id and apikey) throws SearchCustomException
		// when empty, before any request is made.
		if (Utils.isEmpty(input))
			throw ExceptionBuilder.build("SearchCustomException",
					"The search input must be specified.");
		strSearch += "&q=" + Utils.urlEncode(input);
		
		String id = output.getInput("id");
		if (Utils.isEmpty(id))
			throw ExceptionBuilder.build("SearchCustomException",
					"The search engine Id must be specified.");
		strSearch += "&cx=" + Utils.urlEncode(id);
		
		String apikey = output.getInput("apikey");
		if (Utils.isEmpty(output.getInput("apikey")))
			throw ExceptionBuilder.build("SearchCustomException",
					"The API key must be specified.");
		strSearch += "&key=" + Utils.urlEncode(apikey);
		
		// process optional input parameters
		input = output.getInput("includeterms");
		if (!Utils.isEmpty(input))
			strSearch += "&exactTerms=" + Utils.urlEncode(input);
		
		input = output.getInput("excludeterms");
		if (!Utils.isEmpty(input))
			strSearch += "&excludeTerms=" + Utils.urlEncode(input);
		
		input = output.getInput("linksite");
		if (!Utils.isEmpty(input))
			strSearch += "&linkSite=" + Utils.urlEncode(input);
		
		input = output.getInput("relatedsite");
		if (!Utils.isEmpty(input))
			strSearch += "&relatedSite=" + Utils.urlEncode(input);
		
		input = output.getInput("filetype");
		if (!Utils.isEmpty(input))
			strSearch += "&fileType=" + Utils.urlEncode(input);
		
		input = output.getInput("geolocation");
		if (!Utils.isEmpty(input))
			strSearch += "&gl=" + Utils.urlEncode(input);
		
		input = output.getInput("safe");
		if (!Utils.isEmpty(input))
			strSearch += "&safe=" + Utils.urlEncode(input);
		
		input = output.getInput("sitesearch");
		if (!Utils.isEmpty(input))
			strSearch += "&siteSearch=" + Utils.urlEncode(input);
		
		input = output.getInput("sitesearchfilter");
		if (!Utils.isEmpty(input))
		{
			// Only "include", in any letter case, maps to i; any other non-empty value maps to e.
			if (input.equalsIgnoreCase("include"))
				strSearch += "&siteSearchFilter=" + "i";
			else
				strSearch += "&siteSearchFilter=" + "e";
		}
		
		// Utils.toInt is given 10 as its default, and any value outside 1 to 100 is rejected at
		// the end of this method.
		int num = Utils.toInt(output.getInput("num"), 10); // the default is 10
		if (num > 0 && num < 101)
		{
			// search pages one by one
			if (num < 10)
			{
				// Below ten results, a single request asks for exactly num items.
				strSearch += "&num=" + num;
				outputResults(output, requester.get(strSearch));
			}
			else
			{
				// one request per page of at most 10 results
				for (int i = 0; i < (num + 9) / 10; ++i)
				{
					// There is one page per ten results, rounded up: for num 25 the loop runs
					// (25+9)/10 = 3 times, with start values 1, 11 and 21.
					String sUrl = strSearch + "&start=" + (i * 10 + 1);
					// The count still wanted from this page's start is num - start + 1, and only a
					// short last page sends num; for 25, the third page asks for 25 - 21 + 1 = 5,
					// while full pages send no num.
					if (num - (i * 10 + 1) + 1 < 10)
						sUrl += "&num=" + (num - (i * 10 + 1) + 1);
					outputResults(output, requester.get(sUrl));
				}
			}
		}
		else
		{
			throw ExceptionBuilder.build("SearchCustomException",
					"The Num parameter must between 1 and 100");
		}
	}
	
	/**
	 * Parses one Atom response into a DOM and emits an output item for each entry child of /feed;
	 * other children of feed are skipped.
	 */
	protected void outputResults(OperationContext output, String response)
			throws FunctionException
	{
		// Parse the Atom response and emit one output item per entry
		XmlReader xmlParser = new XmlReader();
		xmlParser.setBuildDom(true);
		xmlParser.config("CacheContent=true");
		xmlParser.parse(response);
		
		xmlParser.setXPath("/feed");
		for (int i = 0; i < xmlParser.childCount(); ++i)
		{
			String name = xmlParser.childName(i);
			if (name.equals("entry"))
			{
				// XPath child indices are 1-based, so loop index i selects ./[i+1]. The later move
				// back to the parent is needed because the outer loop re-reads childCount and
				// childName from the current XPath.
				xmlParser.setXPath("./[" + (i + 1) + "]");
				
				// walk the child elements of the entry
				for (int j = 0; j < xmlParser.childCount(); ++j)
				{
					// Until the XPath moves back, these child counts and names refer to the
					// entry's children.
					String childName = xmlParser.childName(j);
					String text = xmlParser.childText(j);
					if (childName.equals("id"))
					{
						// The link output takes the text of the entry's id element.
						output.setOutput("link", text);
					}
					else if (childName.equals("updated"))
					{
						output.setOutput("updated", text);
					}
					else if (childName.equals("title"))
					{
						output.setOutput("title", text);
					}
					else if (childName.equals("summary"))
					{
						output.setOutput("summary", text);
					}
				}
				
				// Pushes the values set so far as one result item.
				output.pushOutput();
				
				// Go back to the parent node
				xmlParser.setXPath("..");
			}
		}
	}
	
	// Describes the inputs and outputs of this operation
	public String describe()
	{
		// The namespace, proxy and API key fragments from inherited fields are appended before
		// this operation's own inputs and outputs.
		StringBuffer buf = new StringBuffer();
		buf.append("<rsb:info desc='Search custom web site using the Google custom search.'>");
		
		buf.append(namespaceDeclaration);
		buf.append(firewallProxyInputsXml);
		buf.append(apiKeyInputXml);
		
		buf.append("<input name=search            desc='The search expression. You can use the boolean AND, OR, etc query term.' req=true/>");
		buf.append("<input name=id                desc='The custom search engine ID to scope this search query. You can get it from http://www.google.com/cse' req=true/>");
		buf.append("<input name=includeterms      desc='Identifies a phrase that all documents in the search results must contain.'/>");
		buf.append("<input name=excludeterms      desc='Identifies a word or phrase that should not appear in any documents in the search results.'/>");
		buf.append("<input name=linksite          desc='Specifies that all search results should contain a link to a particular URL.'/>");
		buf.append("<input name=relatedsite       desc='A URL to a page to which all search results should be related.'/>");
		buf.append("<input name=filetype          desc='Restricts results to files of a specified extension.' values='pdf,xls,ppt,doc,wps,swf,txt'/>");
		buf.append("<input name=geolocation       desc='The geolocation parameter value is a two-letter country code. The gl parameter boosts search results whose country of origin matches the parameter value. See the Country Codes page https://developers.google.com/custom-search/docs/xml_results#countryCodes for a list of valid values.'/>");
		buf.append("<input name=num               desc='Number of search results to return. Default is 10, max is 100.'/>");
		buf.append("<input name=safe              desc='You can specify the search safety level. Possible values are: high - enables highest level of safe search filtering. medium - enables moderate safe search filtering. off - disables safe search filtering. If safe is not specified, a value of off is assumed.' values='high,medium,off'/>");
		buf.append("<input name=sitesearch        desc='Restricts results to URLs from a specified site.'/>");
		buf.append("<input name=sitesearchfilter  desc='Specifies whether to include or exclude results from the site named in the sitesearch parameter. Supported values are: include: include content from site, exclude: exclude content from site' values='include,exclude'/>");
		
		buf.append("<output name=link             desc='The cached URL of the search result.' />");
		buf.append("<output name=updated          desc='The update time of the search result.' />");
		buf.append("<output name=title            desc='The title of the search result.' />");
		buf.append("<output name=summary          desc='The summary of the search result.' />");
		
		buf.append("</rsb:info>");
		return buf.toString();
	}
}
