// The one short example: a caller's use of the library, run by the README's run command. It parses
// a SQL statement and prints it back, evaluates a function found through FormatterRegistry, runs one
// operation through the operations host's stand-in (on GreenMail), and lists the files of the Google
// Drive stand-in through GoogleDrive.
package VelteLin;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import drive.GoogleDrive;
import java.util.Vector;

public class Example {
	public static void main(String[] args) throws Exception {
		SqlStatement statement = SqlStatement.parse("select a, b as x from t where a > ? order by b desc", new String[] { "1" }, "NULL");
		System.out.println("SQL: " + statement.statementHandler.toSql(SqlDialect.DEFAULT));

		Function power = (Function) FormatterRegistry.findFormatter("RSSBUS.FORMATTERS.POWER").getDeclaredConstructor().newInstance();
		System.out.println("POWER(2, 10): " + power.formatValue(null, new String[] { "2", "10" }));

		ServerSetup setup = ServerSetupTest.IMAP.dynamicPort();
		GreenMail mail = new GreenMail(setup);
		mail.start();
		mail.setUser("bob@localhost", "bob", "secret").deliver(GreenMailUtil.createTextEmail("bob@localhost", "ann@localhost", "hello", "body", setup));
		mail.getManagers().getImapHostManager().createMailbox(mail.getManagers().getUserManager().getUser("bob"), "Archive");
		Vector items = new OperationsHost(new ConfigProperties()).run(new MailMoveOperation(), new String[] { "server=" + setup.getBindAddress(),
				"port=" + mail.getImap().getPort(), "user=bob", "password=secret", "id=1", "mailbox=Inbox", "destination=Archive" });
		System.out.println("Mail move: success=" + ((DataItem) items.firstElement()).getValue("success"));
		mail.stop();

		GoogleStandIn.start();
		GoogleDrive drive = new GoogleDrive(null, null);
		drive.setOtherHeaders("Authorization: Bearer example\r\n");
		drive.setItemIndex(-1);
		drive.setLocalFilePath("");
		drive.setContent("a,b\n1,2\n".getBytes());
		drive.setMimeType("text/csv");
		drive.uploadFile("report.csv");
		drive.listFiles();
		for (int i = 0; i < drive.getFileCount(); i++) {
			drive.setItemIndex(i);
			System.out.println("Drive file: " + drive.getTitle() + " (" + drive.getMimeType() + ")");
		}
		System.exit(0);
	}
}
