/*
 * Shared fields for Google service operations: the operation context, a namespace declaration
 * taken from xmlNamespaces, an empty proxy-inputs fragment and an input fragment declaring a
 * required apikey.
 */
package VelteLin;

public class GoogleServiceBase extends BaseOperation {
	protected OperationContext operationContext;

	protected String namespaceDeclaration = xmlNamespaces;
	protected String firewallProxyInputsXml = "";
	protected String apiKeyInputXml = "<input name=apikey desc='The API key of the Google project the requests are made for.' req=true/>";
}
