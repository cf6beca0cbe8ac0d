/*
 * Tests for ContactRecord against GoogleStandIn, which is started before each record is made. The
 * tests check that new entries are committed, read back by row and changed. They also cover
 * deleting entries and creating groups, and refusing a commit with a stale etag, a row out of
 * range or a delete with no row. They check that commitMap keeps fields that were not changed and
 * commitData saves every changed row. Log turns each RecordHandler callback into text so that
 * tests can check which callbacks fired and in what order.
 */
package VelteLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class ContactRecordTest {

	static class Log implements RecordHandler {
		StringBuffer heard = new StringBuffer();
		public void setEntry(int index, String data) { heard.append("entry" + index + ";"); }
		public void markEntryUpdated(int index, String data) { heard.append("updated" + index + ";"); }
		public void setHighestIndex(int index) { heard.append("highest" + index + ";"); }
		public void setXpathEntry(int index, String xpath) { heard.append(xpath + ";"); }
		public void setXpath(String xpath, String value) { heard.append(xpath + "=" + value + ";"); }
		public void updateXpath(String xpath, String rel, String valueXp, String relXp, String value, boolean added) {
			heard.append(xpath + "[" + rel + "]/" + valueXp + "=" + value + ";");
		}
		public void removeXpath(int index) { heard.append("removed" + index + ";"); }
		public void updateMultiValue(String self, int index, String value) { heard.append("multi" + index + "=" + value + ";"); }
		public void setBinaryField(int field, long id, String path, byte[] data) { heard.append(path + ";"); }
		public void entryModified(String id, String shortId, String name, String gender, String address, String mail, String phone) {
			heard.append("modified " + name + ";");
		}
	}

	static ContactRecord record(Log log, String user) throws Exception {
		GoogleStandIn.start();
		ContactRecord record = new ContactRecord(log, null);
		// Each record gets the same bearer header before use.
		record.setOtherHeaders("Authorization: Bearer token\r\n");
		record.setUserId(user);
		return record;
	}

	@Test
	public void listsChangesAndDeletesContacts() throws Exception {
		Log log = new Log();
		ContactRecord ann = record(log, "job");
		ann.setFullNameField("Ann Lee");
		ann.setEmail("ann@home.org");
		ann.setPhoneNumber("111");
		ann.commitEntry();
		ContactRecord bob = record(log, "job");
		bob.setFullNameField("Bob Ray");
		bob.setWorkEmail("bob@work.org");
		bob.setMobilePhone("222");
		bob.commitEntry();
		// Committing writes xpath callbacks in field order: the full name first, then the email
		// tagged with its home rel.
		assertTrue(log.heard.toString().startsWith("/entry/gd:name[1]/gd:fullName=Ann Lee;/entry/gd:email[1][http://schemas.google.com/g/2005#home]/@address=ann@home.org;"));
		assertTrue(log.heard.toString().contains("modified Ann Lee;"));

		ContactRecord list = record(log, "job");
		list.setFeedUrl("https://www.google.com/m8/feeds/contacts/job/full?max-results=1");
		// The count is 2 even though the feed URL asks for one result.
		assertEquals(2, list.getEntryCount());
		list.setRowIndex(0);
		assertEquals("Ann Lee|ann@home.org|111", list.getFullNameField() + "|" + list.getEmail() + "|" + list.getPhoneNumber());
		list.setRowIndex(1);
		assertEquals("Bob Ray|bob@work.org|222", list.getFullNameField() + "|" + list.getWorkEmail() + "|" + list.getMobilePhone());

		list.setMobilePhone("333");
		list.commitEntry();
		list.setRowIndex(0);
		list.deleteEntry();
		assertEquals(1, list.getEntryCount());
		list = record(log, "job");
		list.setRowIndex(0);
		assertEquals("1|333|Bob Ray", list.getEntryCount() + "|" + list.getMobilePhone() + "|" + list.getFullNameField());
		// Deleting row 0 reports the xpath of the first entry, then the removal of index 0 and a
		// new highest index of 0.
		assertTrue(log.heard.toString().contains("/feed/entry[1];removed0;highest0;"));

		ContactRecord group = record(log, "job");
		group.setFeedUrl("https://www.google.com/m8/feeds/groups/job/full");
		// Title is set through the config text form, and later "ID" reads back the id that commit
		// assigned.
		group.config("Title=Friends");
		group.commitEntry();
		String id = group.config("ID");
		assertTrue(id.startsWith("http://www.google.com/m8/feeds/groups/job/base/"));
		assertEquals("[Friends]", list.getGroups().toString());
		// GetGroupID looks up the id of a group by its title.
		assertEquals(id, group.config("GetGroupID=Friends"));
	}

	@Test
	public void staleEtagsAndBadIndexesAreRefused() throws Exception {
		ContactRecord a = record(new Log(), "etag");
		a.setFullNameField("Cy");
		a.commitEntry();
		ContactRecord b = record(new Log(), "etag");
		// b reads the entry before a commits its gender change, so b still holds the old etag.
		b.setRowIndex(0);
		a.setGender("male");
		a.commitEntry();
		b.setGender("female");
		try {
			b.commitEntry();
			fail();
		}
		catch (ServiceException e) {
			// The commit with the old etag is refused with status 412.
			assertEquals(412, e.getCode());
		}
		try {
			// Only one entry exists, so row 1 is out of range.
			b.moveToRow(1, true);
			fail();
		}
		catch (RecordException e) {
		}
		try {
			// Deleting without first choosing a row is refused.
			record(new Log(), "etag").deleteEntry();
			fail();
		}
		catch (RecordException e) {
		}
	}

	@Test
	public void saveMapSendsOnlyChangedFieldsAndSaveDataEveryChangedEntry() throws Exception {
		ContactRecord a = record(new Log(), "map");
		a.setEmail("d@home.org");
		a.setWorkEmail("d@work.org");
		a.setWorkPhone("1");
		a.commitEntry();
		a.setEmail("d@new.org");
		// Only the email changed, so the work email and phone written before must survive
		// commitMap.
		a.commitMap();
		ContactRecord b = record(new Log(), "map");
		b.setRowIndex(0);
		assertEquals("d@new.org|d@work.org|1", b.getEmail() + "|" + b.getWorkEmail() + "|" + b.getWorkPhone());

		Log log = new Log();
		b = record(log, "map");
		// Row -1 starts a new entry. Its nickname change is saved along with the edits to row 0
		// when commitData runs.
		b.setRowIndex(-1);
		b.setNickname("new");
		b.setRowIndex(0);
		b.setWorkPhone("2");
		b.setPhoneNumber("3");
		b.commitData();
		assertTrue(log.heard.toString().contains("multi1=3;"));
		ContactRecord c = record(new Log(), "map");
		c.setRowIndex(1);
		// After commitData there are two entries, and the new one is at row 1 with its nickname.
		assertEquals("2|new", c.getEntryCount() + "|" + c.getNickname());
		c.setRowIndex(0);
		assertEquals("2|3", c.getWorkPhone() + "|" + c.getPhoneNumber());
	}
}
