/*
 * Runs MailMoveOperation against an in-process GreenMail IMAP server on a dynamic port. Before
 * each test bob's INBOX gets three messages, note 1 to note 3, and an empty Archive mailbox is
 * made; each test then checks the subjects left in both folders. The server stops after each test.
 */
package VelteLin;

import static org.junit.Assert.*;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import java.util.List;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MailMoveOperationTest {
	private GreenMail mail;
	private GreenMailUser user;
	/**
	 * Runs operations from name=value input strings.
	 */
	private OperationsHost host = new OperationsHost(new ConfigProperties());

	@Before
	public void start() throws Exception {
		ServerSetup setup = ServerSetupTest.IMAP.dynamicPort();
		mail = new GreenMail(setup);
		mail.start();
		user = mail.setUser("bob@localhost", "bob", "secret");
		for (int i = 1; i <= 3; i++)
			user.deliver(GreenMailUtil.createTextEmail("bob@localhost", "ann@localhost", "note " + i, "body", setup));
		mail.getManagers().getImapHostManager().createMailbox(user, "Archive");
	}

	@After
	public void stop() {
		mail.stop();
	}

	private Vector move(String id, String from, String to) throws Exception {
		// getBindTo and getPort aim the operation at the server's actual address, since the port
		// is picked at start.
		return host.run(new MailMoveOperation(), new String[] { "server=" + mail.getImap().getBindTo(),
				"port=" + mail.getImap().getPort(), "user=bob", "password=secret", "id=" + id, "mailbox=" + from, "destination=" + to });
	}

	private String subjects(String folder) throws Exception {
		// Subjects in folder order, each followed by ';', so an empty folder gives "".
		List messages = mail.getManagers().getImapHostManager().getFolder(user, folder).getMessages();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < messages.size(); i++)
			sb.append(((com.icegreen.greenmail.store.StoredMessage) messages.get(i)).getMimeMessage().getSubject()).append(';');
		return sb.toString();
	}

	@Test
	public void movesMessageTwoToArchive() throws Exception {
		// Inbox in mixed case resolves to the server's INBOX; id 2 is note 2, so ids count from 1.
		Vector items = move("2", "Inbox", "Archive");
		assertEquals("true", ((DataItem) items.firstElement()).getValue("success"));
		assertEquals("note 1;note 3;", subjects("INBOX"));
		assertEquals("note 2;", subjects("Archive"));
	}

	@Test
	public void takesDeclaredDefaults() throws Exception {
		// With no id or mailbox, note 1 leaves INBOX, so those inputs default to the first inbox
		// message.
		host.run(new MailMoveOperation(), new String[] { "server=" + mail.getImap().getBindTo(),
				"port=" + mail.getImap().getPort(), "user=bob", "password=secret", "destination=Archive" });
		assertEquals("note 2;note 3;", subjects("INBOX"));
		assertEquals("note 1;", subjects("Archive"));
	}

	@Test
	public void refusesMissingMailboxesAndMessages() throws Exception {
		// Each row holds id, source, destination and expected message; 4 is past the three
		// messages.
		String[][] cases = { { "1", "Inbox", "Missing", "The mailbox Missing does not exist." },
				{ "1", "Nowhere", "Archive", "The mailbox Nowhere does not exist." },
				{ "4", "Inbox", "Archive", "There is no message 4 in the mailbox Inbox." } };
		for (int i = 0; i < cases.length; i++) {
			try {
				move(cases[i][0], cases[i][1], cases[i][2]);
				fail(cases[i][3]);
			} catch (FunctionException e) {
				assertEquals("MailMove", e.getErrorCode());
				assertEquals(cases[i][3], e.getMessage());
			}
		}
		// Failed moves leave both folders unchanged.
		assertEquals("note 1;note 2;note 3;", subjects("INBOX"));
		assertEquals("", subjects("Archive"));
	}
}
