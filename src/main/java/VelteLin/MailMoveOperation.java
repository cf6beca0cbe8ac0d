/*
 * Moves one mail message between mailboxes. execute builds a MoveRequest from the context and the
 * inherited mailbox fields and then runs it, while describe returns the schema of the operation's
 * inputs and outputs.
 */
package VelteLin;

public class MailMoveOperation extends BaseOperation implements Operation {

    public void execute(OperationContext context) throws FunctionException {
        // The platform check comes before setContext, so on App Engine the context is never
        // stored.
        if (Utils.isAppEngine()) {
            throw ErrorBuilder.create("MailMove", 
                    "This operation is not supported on the GAE platform.", new Object[0]);
        }
        setContext(context);
        MoveRequest request = new MoveRequest(context);
        request.setSourceMailbox(sourceMailbox);
        request.setDestinationMailbox(destinationMailbox);
        // The id input must parse as a decimal int. A missing or non-numeric value makes
        // Integer.parseInt throw NumberFormatException, which is not a FunctionException.
        request.setMessageId(Integer.parseInt(context.getInput("id")));
        request.run();
    }

    /**
     * The inherited namespace, server-input and login-input fragments are placed before this
     * operation's own inputs.
     */
    public String describe() {
        StringBuffer schema = new StringBuffer();
        schema.append("<rsb:info desc='Move the specified message from mailbox to destination.'>");
        schema.append(xmlNamespaces);
        schema.append(serverInputs);
        schema.append(loginInputs);
        schema.append("<input name=mailbox         desc='The mailbox where the message is currently located.' default='Inbox' required=true />");
        schema.append("<input name=id              desc='The message ID to be moved.' required=true default='1'/>");
        schema.append("<input name=destination     desc='The mailbox where the message will be moved.' default='Inbox' required=true />");
        schema.append("<output name=success        desc='Boolean response indicating whether or not the operation was successful.'/>");
        schema.append("<output name=ssl:issuer          desc='The issuer of the SSL certificate.' />");
        schema.append("<output name=ssl:subject         desc='The subject of the SSL certificate.' />");
        schema.append("</rsb:info>");
        return schema.toString();
    }
}
