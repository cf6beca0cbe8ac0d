/*
 * Tests for ConnectorLister run through OperationsHost. A temporary module directory holds jars
 * whose manifests carry Module-Name, Operations, Company, Implementation-Version and Keywords. The
 * configuration points moduledir at that directory and lists the jars in modules. Each run returns
 * DataItem rows whose id, library, company, version and keywords are joined into a string, and the
 * tests check that the connector, operation and assembly inputs filter it.
 */
package VelteLin;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectorListerTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private ConfigProperties config = new ConfigProperties();

	/**
	 * With a null manifest the jar has no manifest at all, as plain.jar does.
	 */
	private void jar(String file, String manifest) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), file));
		if (manifest == null)
			new JarOutputStream(out).close();
		else
			new JarOutputStream(out, new Manifest(new java.io.ByteArrayInputStream(("Manifest-Version: 1.0\n" + manifest).getBytes()))).close();
	}

	@Before
	public void modules() throws Exception {
		jar("mail.jar", "Module-Name: rssbus.mailops\nOperations: mailMove mailList\nCompany: Mail Co\nImplementation-Version: 2.1\nKeywords: imap\n");
		jar("sheets.jar", "Operations: sheetAddRow\nCompany: Sheet Co\n");
		jar("plain.jar", null);
		config.setProperty("moduledir", dir.getRoot().getPath());
		// The list mixes comma and semicolon separators with spaces, and all three names are read.
		config.setProperty("modules", "sheets.jar, mail.jar;plain.jar");
	}

	private String list(String[] inputs) throws Exception {
		Vector items = new OperationsHost(config).run(new ConnectorLister(), inputs);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < items.size(); i++) {
			DataItem item = (DataItem) items.elementAt(i);
			sb.append(item.id).append(' ').append(item.getValue("rsb:library")).append(' ').append(item.getValue("company"))
					.append(' ').append(item.getValue("version")).append(' ').append(item.getValue("keywords")).append(';');
		}
		return sb.toString();
	}

	@Test
	public void listsModuleJars() throws Exception {
		// plain.jar gives no row. sheets.jar has no Module-Name, so its id comes from the file
		// name. Its missing version shows as null while its missing keywords show as empty. Rows
		// come mail first even though modules lists sheets.jar first.
		String all = "Module:rssbus.mailops mail.jar Mail Co 2.1 imap;Module:sheets sheets.jar Sheet Co null ;";
		assertEquals(all, list(new String[] { "connector=*", "operation=*" }));
		// No inputs at all give the same result as two wildcard filters.
		assertEquals(all, list(new String[0]));
	}

	@Test
	public void filtersByConnectorOperationAndAssembly() throws Exception {
		assertEquals("Module:rssbus.mailops mail.jar Mail Co 2.1 imap;", list(new String[] { "connector=mail", "operation=*" }));
		// Connector filters match part of the module name, ignore case and accept ? as a wildcard.
		assertEquals("Module:rssbus.mailops mail.jar Mail Co 2.1 imap;", list(new String[] { "connector=MAILOPS", "operation=*" }));
		assertEquals("Module:sheets sheets.jar Sheet Co null ;", list(new String[] { "connector=sh?ets", "operation=*" }));
		assertEquals("", list(new String[] { "connector=none", "operation=*" }));
		assertEquals("Module:sheets sheets.jar Sheet Co null ;", list(new String[] { "connector=*", "operation=sheetAdd*" }));
		// An operation can be written as connector.operation, matched without regard to case.
		assertEquals("Module:rssbus.mailops mail.jar Mail Co 2.1 imap;", list(new String[] { "connector=*", "operation=mailops.maillist" }));
		assertEquals("", list(new String[] { "connector=*", "operation=nothing" }));
		// Naming the jar directly through assembly gives the id Module:external.
		assertEquals("Module:external mail.jar Mail Co 2.1 imap;", list(new String[] { "connector=*", "operation=*", "assembly=mail.jar" }));
	}

	@Test
	public void listingClosesTheJars() throws Exception {
		list(new String[0]);
		String root = dir.getRoot().getCanonicalPath();
		// Reads the process's open file descriptors under /proc/self/fd, so this test depends on a
		// system that has that directory. No descriptor may still point into the temporary folder.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertFalse(fd.getCanonicalPath().startsWith(root));
	}

	@Test
	public void missingJarGivesError() throws Exception {
		config.setProperty("modules", "gone.jar");
		try {
			list(new String[] { "connector=*", "operation=*" });
			fail();
		} catch (OpsException e) {
			// A jar listed in modules but not in the directory fails with the error code
			// rsbListConnectors.
			assertEquals("rsbListConnectors", e.getErrorCode());
			assertTrue(e.getMessage().startsWith("The operation could not be completed: "));
		}
	}
}
