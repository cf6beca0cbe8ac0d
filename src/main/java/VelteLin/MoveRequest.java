/*
 * Moves one message between two mailboxes on an IMAP store: it copies the message to the
 * destination, flags the original deleted and expunges it on close. The server, port, ssl, user
 * and password come from the context inputs, while the mailboxes and the 1-based message number
 * must be set before run. On success it writes success=true to the context. Mail errors, a missing
 * mailbox and a missing message are raised through ErrorBuilder under the name MailMove.
 */
package VelteLin;

import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Store;
import java.util.Properties;

public class MoveRequest {
	private OperationContext context;
	private String sourceMailbox;
	private String destinationMailbox;
	private int messageId;

	public MoveRequest(OperationContext context) {
		this.context = context;
	}

	public void setSourceMailbox(String mailbox) {
		sourceMailbox = mailbox;
	}

	public void setDestinationMailbox(String mailbox) {
		destinationMailbox = mailbox;
	}

	public void setMessageId(int id) {
		messageId = id;
	}

	public void run() throws FunctionException {
		// A true ssl input selects the imaps store, otherwise plain imap.
		String protocol = Converter.toBoolean(context.getInput("ssl")) ? "imaps" : "imap";
		String port = context.getInput("port");
		Store store = null;
		try {
			store = Session.getInstance(new Properties()).getStore(protocol);
			// An empty port passes -1, which makes the store use its default port. A non-numeric
			// port throws NumberFormatException, which this method does not catch.
			store.connect(context.getInput("server"), TextUtil.isEmpty(port) ? -1 : Integer.parseInt(port.trim()),
					context.getInput("user"), context.getInput("password"));
			// Both folders are checked before either is opened, so a missing destination fails
			// before the source is touched.
			Folder source = openFolder(store, sourceMailbox);
			Folder destination = openFolder(store, destinationMailbox);
			source.open(Folder.READ_WRITE);
			// Message numbers are 1-based positions in the folder, so valid values run from 1 to
			// the message count.
			if (messageId < 1 || messageId > source.getMessageCount()) {
				source.close(false);
				throw ErrorBuilder.create("MailMove", "There is no message {0} in the mailbox {1}.",
						new Object[] { String.valueOf(messageId), sourceMailbox });
			}
			Message[] messages = new Message[] { source.getMessage(messageId) };
			source.copyMessages(messages, destination);
			messages[0].setFlag(Flags.Flag.DELETED, true);
			// Closing with true expunges the message flagged deleted, which completes the move.
			source.close(true);
			context.setOutput("success", "true");
		} catch (MessagingException e) {
			throw ErrorBuilder.create("MailMove", e.getMessage(), new Object[0]);
		} finally {
			// The store is closed on every path, and a close failure is ignored so it cannot
			// replace the error being thrown.
			try {
				if (store != null)
					store.close();
			} catch (MessagingException e) {
			}
		}
	}

	/**
	 * Raises a MailMove error naming the mailbox when the folder does not exist.
	 */
	private Folder openFolder(Store store, String name) throws MessagingException, FunctionException {
		Folder folder = store.getFolder(name);
		if (!folder.exists())
			throw ErrorBuilder.create("MailMove", "The mailbox {0} does not exist.", new Object[] { name });
		return folder;
	}
}
