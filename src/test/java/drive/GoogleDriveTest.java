package drive;

import static org.junit.Assert.*;

import VelteLin.GoogleStandIn;
import VelteLin.QueryParam;
import VelteLin.ServiceException;
import VelteLin.TextBuffer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GoogleDriveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private GoogleStandIn standIn;
    /**
     * Filled by Owner during calls, with file titles and MIME types, parents and permissions, and
     * cleared by the tests before a call they check.
     */
    private Vector heard = new Vector();
    private GoogleDrive drive;

    @Before
    public void setUp() throws Exception {
        standIn = GoogleStandIn.start();
        standIn.drive.reset();
        Owner owner = new Owner();
        // owner receives the notifications, and they are recorded in heard.
        drive = new GoogleDrive(owner, null);
        drive.setOtherHeaders("Authorization: Bearer any-token\r\n");
    }

    /**
     * Sets the item index to -1 first. An empty path uploads data as text/plain, and any other
     * path uploads that local file with empty content. The id returned is later passed to
     * fetchFile.
     */
    private String upload(String title, byte[] data, String path) throws Exception {
        drive.setItemIndex(-1);
        drive.setLocalFilePath(path);
        drive.setContent(path.length() == 0 ? data : new byte[0]);
        if (path.length() == 0) {
            drive.setMimeType("text/plain");
        }
        return drive.uploadFile(title);
    }

    /**
     * Returns the ServiceException code, or 0 when the call finishes; other exceptions propagate.
     * The methods called must not declare checked exceptions, because a Runnable cannot throw
     * them.
     */
    private int code(Runnable call) {
        try {
            call.run();
        } catch (ServiceException ex) {
            return ex.getCode();
        }
        return 0;
    }

    @Test
    public void managesFilesFoldersPermissionsParentsChildrenAndChanges() throws Exception {
        File csv = tmp.newFile("report.csv");
        Files.write(csv.toPath(), "a,b\n1,2\n".getBytes());
        String csvId = upload("report.csv", null, csv.getPath());
        String txtId = upload("hello.txt", "hello".getBytes(), "");

        heard.clear();
        drive.listFiles();
        assertEquals(2, drive.getFileCount());
        // The file read from disk is reported as text/csv even though no type was set for it.
        assertEquals("[report.csv text/csv, hello.txt text/plain]", heard.toString());
        // 8 is the byte length of "a,b\n1,2\n".
        assertEquals(8, drive.getFileSize());

        drive.setItemIndex(1);
        drive.setLocalFilePath("");
        drive.downloadFile("");
        assertEquals("hello", new String(drive.getContent()));
        drive.setItemIndex(0);
        drive.setLocalFilePath(csv.getPath());
        // The path now names the existing CSV, and the download fails with 610.
        assertEquals(610, code(() -> drive.downloadFile("")));
        File copy = new File(tmp.getRoot(), "copy.csv");
        drive.setLocalFilePath(copy.getPath());
        drive.downloadFile("text/csv");
        assertEquals("a,b\n1,2\n", new String(Files.readAllBytes(copy.toPath())));
        QueryParam q = new QueryParam();
        q.setName("q");
        q.setValue("title = 'hello.txt'");
        drive.getQueryParams().add(q);
        heard.clear();
        drive.listFiles();
        assertEquals("[hello.txt text/plain]", heard.toString());
        drive.getQueryParams().clear();

        String folderId = drive.createFolder("Reports");
        // With files excluded, only the new folder is listed.
        drive.config("IncludeFiles=false");
        heard.clear();
        drive.listFiles();
        assertEquals("[Reports application/vnd.google-apps.folder]", heard.toString());
        drive.config("IncludeFiles=true");

        drive.fetchFile(csvId);
        String copyId = drive.copyResource("report copy.csv");
        assertEquals("report copy.csv", drive.getTitle());
        drive.fetchFile(copyId);
        drive.trashFile();
        // isTrashed is read again after each fetchFile, so every state change needs a new fetch.
        drive.fetchFile(copyId);
        assertTrue(drive.isTrashed());
        drive.untrashFile();
        drive.fetchFile(copyId);
        assertFalse(drive.isTrashed());
        drive.deleteResource();
        // The deleted file can no longer be fetched, and the error is 605.
        assertEquals(605, code(() -> drive.fetchFile(copyId)));

        drive.fetchFile(csvId);
        drive.setPermissionRole(1);
        drive.setPermissionValue("ann@example.com");
        drive.setAdditionalRoles("commenter,owner");
        String permId = drive.addPermission();
        drive.listPermissions();
        assertEquals(permId, drive.getPermissionId());
        assertEquals(1, drive.getPermissionRole());
        assertEquals("commenter,owner", drive.getAdditionalRoles());
        // Owner prints role 1 as "writer".
        assertTrue(heard.contains("permission ann@example.com writer"));

        drive.listChanges("");
        // The last change id before the parent and child links are added. The listing from it must
        // hold exactly the two files touched afterwards.
        String since = ((ChangeItem) drive.getChanges().lastElement()).getId();
        assertEquals(folderId, drive.addParentReference(folderId));
        drive.fetchParents();
        // The CSV now has two parents, root and the folder.
        assertEquals(2, drive.getParents().size());
        assertTrue(heard.contains("parent " + folderId));
        drive.fetchFile(folderId);
        // The folder is the current file, so the child reference links hello.txt under it.
        assertEquals(txtId, drive.addChildReference(txtId));
        drive.listChildren();
        assertEquals(2, drive.getChildItems().size());
        // The CSV is listed first, ahead of hello.txt, among the folder's children.
        assertEquals(csvId, ((ChildReference) drive.getChildItems().get(0)).getId());

        drive.listChanges(since);
        Vector changes = drive.getChanges();
        assertEquals(2, changes.size());
        assertEquals(csvId, ((ChangeItem) changes.get(0)).getFileId());
        assertEquals(txtId, ((ChangeItem) changes.get(1)).getFileId());
    }

    @Test
    public void rulesAndErrors() throws Exception {
        standIn.drive.chunkLimit = 3;
        String id = upload("parts.txt", "resumed in parts".getBytes(), "");
        drive.fetchFile(id);
        drive.setLocalFilePath("");
        drive.downloadFile("");
        assertEquals("resumed in parts", new String(drive.getContent()));
        // No PDF export is offered for this file, and the download fails with 628.
        assertEquals(628, code(() -> drive.downloadFile("application/pdf")));

        drive.config("IncludeFiles=false");
        drive.config("IncludeFolders=false");
        assertEquals("false", drive.config("IncludeFolders"));
        // With both files and folders excluded, listing fails with 605.
        assertEquals(605, code(() -> drive.listFiles()));
        // Asking for RawRequest before TransferredRequest is on fails with 631.
        assertEquals(631, code(() -> drive.config("RawRequest")));
        drive.config("TransferredRequest=On");
        drive.config("IncludeFiles=true");
        upload("raw.txt", "x".getBytes(), "");
        // The one-byte body "x" is announced before upload in the header X-Upload-Content-Length.
        assertTrue(drive.config("RawRequest").contains("X-Upload-Content-Length: 1"));
        assertTrue(drive.config("RawResponse").contains("\"title\":\"raw.txt\""));
        // A new instance with nothing set fails trashFile with 626.
        assertEquals(626, code(() -> new GoogleDrive(null, null).trashFile()));
    }

    @Test
    public void uploadsWholeStreamAndStopsWhereNothingIsStored() throws Exception {
        drive.setItemIndex(-1);
        drive.setMimeType("text/plain");
        // The stream gives "hel" and then "lo" in separate reads, and the uploaded file must hold
        // all five bytes.
        drive.setInputStream(new SequenceInputStream(new ByteArrayInputStream("hel".getBytes()), new ByteArrayInputStream("lo".getBytes())));
        drive.fetchFile(drive.uploadFile("stream.txt"));
        drive.setLocalFilePath("");
        drive.downloadFile("");
        assertEquals("hello", new String(drive.getContent()));

        standIn.drive.chunkLimit = 0;
        drive.config("TransferredRequest=On");
        drive.setItemIndex(-1);
        drive.setInputStream(null);
        drive.setContent("abc".getBytes());
        assertEquals(308, code(() -> drive.uploadFile("none.txt")));
        TextBuffer sent = new TextBuffer();
        drive.fileRequest.appendRequestText(sent);
        // The request text kept in fileRequest must hold no Content-Range starting at byte 2.
        assertFalse(sent.toString().contains("Content-Range: bytes 2-"));
    }

    /**
     * Records file titles with the drive's MIME type as read during the notification, parent ids,
     * and permission values with role 1 marked as writer. Every other notification is ignored.
     */
    private class Owner implements DriveListener {
        public void notifyFile(String id, String etag, String title, String description, int folderFlag, String fileExtension) {
            heard.add(title + " " + drive.getMimeType());
        }
        public void notifyParent(String id, boolean isRoot) { heard.add("parent " + id); }
        public void notifyChild(String id, String selfLink) { }
        public void notifyChange(String changeId, String fileId, boolean deleted) { }
        public void notifyPermission(String id, String etag, int role, int type, String value) {
            heard.add("permission " + value + (role == 1 ? " writer" : ""));
        }
        public void notifyStringSet(int index, String value) { }
        public void notifyStringAdd(int index, String value) { }
        public void notifyCount(int count) { }
        public void notifyEntryField(int index, String key) { }
        public void notifyHeader(String name, String value) { }
        public void notifyEntryDetails(String id, String etag, String title, String description, String fileType, boolean flag) { }
        public void notifyRemoved(int index) { }
        public void notifyStatus(String httpVersion, int statusCode, String description) { }
        public void notifyBlock(int index, long offset, int length, byte[] data) { }
        public void notifyText(String text) { }
        public void notifyFlags(byte[] data, String id, String selfLink, String title, boolean[] flags) { }
    }
}
