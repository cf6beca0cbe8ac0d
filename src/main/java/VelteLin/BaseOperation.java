/*
 * Holds what IMAP mail operations share: their context, source and destination mailboxes, and text
 * describing their server and login inputs.
 */
package VelteLin;

public class BaseOperation {
	protected OperationContext context;
	protected String sourceMailbox;
	protected String destinationMailbox;

	protected String xmlNamespaces = "<ns prefix='rsb' name='http://www.vendor.example/ns?Ops/v2/'/>";
	/**
	 * Describes the server, port and SSL inputs; the port defaults to 143 and SSL to false.
	 */
	protected String serverInputs = "<input name=server desc='The name or address of the IMAP server.' required=true />"
			+ "<input name=port desc='The port of the IMAP server.' default='143' />"
			+ "<input name=ssl desc='Whether to connect over SSL/TLS.' default='false' values='false, true' />";
	protected String loginInputs = "<input name=user desc='The user name to log in with.' required=true />"
			+ "<input name=password desc='The password to log in with.' required=true />";

	/**
	 * The mailbox and destination inputs are read once, here, so the context must be set before
	 * they are used.
	 */
	protected void setContext(OperationContext context) {
		this.context = context;
		sourceMailbox = context.getInput("mailbox");
		destinationMailbox = context.getInput("destination");
	}
}
