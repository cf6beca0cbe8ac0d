/*
 * Callback interface with sixteen methods through which an implementer receives results one item
 * at a time as plain values. These include files, parents, children, changes, permissions, HTTP
 * status lines and headers, and data blocks with their index, offset and length. The methods
 * return nothing, so an implementer can only record or act on what it is given.
 */
package drive;

public interface DriveListener {
    void notifyFile(String id, String etag, String title, String description, int folderFlag, String fileExtension);
    void notifyParent(String id, boolean isRoot);
    void notifyChild(String id, String selfLink);
    void notifyChange(String changeId, String fileId, boolean deleted);
    void notifyPermission(String id, String etag, int role, int type, String value);
    void notifyStringSet(int index, String value);
    void notifyStringAdd(int index, String value);
    void notifyCount(int count);
    void notifyEntryField(int index, String key);
    void notifyHeader(String name, String value);
    void notifyEntryDetails(String id, String etag, String title, String description, String fileType, boolean flag);
    void notifyRemoved(int index);
    void notifyStatus(String httpVersion, int statusCode, String description);
    void notifyBlock(int index, long offset, int length, byte[] data);
    void notifyText(String text);
    void notifyFlags(byte[] data, String id, String selfLink, String title, boolean[] flags);
}
