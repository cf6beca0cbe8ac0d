/*
 * Wraps Google Drive v2 REST calls for files, permissions, changes, parent references and child
 * references behind a property-style component. Five ApiRequest objects each hold one kind of
 * entity, and entityType records which one the latest operation used, so getCurrentRequest and the
 * notifyEntry callback go to the right request. Getters and setters read and write fields of the
 * entry currently selected in those requests. Selecting a file entry rebuilds the parents list,
 * which writeParents later sends back on copy, insert and upload. Uploads first send metadata with
 * resumable-upload headers, then send the bytes to the Location URL returned. Events are passed on
 * to an owner that implements DriveListener.
 */
package drive;

import VelteLin.JsonField;
import VelteLin.PropertyRequest;
import VelteLin.QueryParam;
import VelteLin.StringList;
import VelteLin.TextBuffer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Implements DriveListener itself because every ApiRequest is built with this object as its
 * callback target; notifyEntry does the real work, and most other callbacks are forwarded
 * unchanged.
 */
public class GoogleDrive extends BaseComponent implements DriveListener {
    /**
     * One request per entity kind, so each keeps its own URL, page token and selected entry;
     * paging through files does not disturb a permission or changes listing.
     */
    protected ApiRequest fileRequest;
    protected ApiRequest permissionRequest;
    protected ApiRequest changesRequest;
    protected ApiRequest parentRequest;
    protected ApiRequest childRequest;

    private boolean convert;
    /**
     * changes and childItems are filled only by notifyEntry during listChanges and listChildren
     * and are cleared when each listing starts; parents is rebuilt by updateParents on every file
     * selection.
     */
    private Vector changes = new Vector();
    private Vector parents = new Vector();
    private Vector childItems = new Vector();
    /**
     * In-memory bytes used as an upload source, and as the download target when neither a local
     * file nor an output stream is set.
     */
    private ByteContent content = new ByteContent();

    private boolean overwrite;
    private boolean includeFiles;
    private boolean includeFolders;
    private boolean listOnlyRootItems;

    /**
     * additionalRoles, exportLinksBuffer and ownerNamesBuffer are cleared and refilled by their
     * getters on every call, so the text returned reflects the entry selected at call time.
     */
    private TextBuffer additionalRoles = new TextBuffer();
    /**
     * Set true in the constructor and handed to fileRequest only while content is uploaded;
     * uploadContent sets the request back to false afterwards.
     */
    private boolean resumable;
    private TextBuffer exportLinksBuffer = new TextBuffer();
    private TextBuffer ownerNamesBuffer = new TextBuffer();
    private LocalFile localFile = new LocalFile();
    /**
     * Raw logs gather text only while fileRequest.isTransferredRequest() is true, and only
     * insertFile and uploadFile clear and fill them.
     */
    private TextBuffer rawRequest = new TextBuffer();
    private TextBuffer rawResponse = new TextBuffer();

    /**
     * Changes createFolder: when true, the selected entry is kept and its parents are written into
     * the new folder; it can be set only through handleProperty.
     */
    private boolean includeFolderProperties;

    /**
     * Stays null unless the owner implements DriveListener; every forwarding method checks it, so
     * events are dropped when there is no listener.
     */
    private DriveListener listener = null;

    /**
     * The input stream and the local file path are kept mutually exclusive by setInputStream and
     * setLocalFilePath.
     */
    private InputStream inputStream = null;

    private OutputStream outputStream = null;

    public GoogleDrive(Object owner, Object context) {
        super(owner, context);
        if (owner instanceof DriveListener) {
            listener = (DriveListener) owner;
        }

        try {
            resumable = true;
            includeFiles = true;
            includeFolders = true;
            includeFolderProperties = false;
            listOnlyRootItems = false;

            // Passing this as the third argument routes each request's callbacks, notifyEntry
            // above all, back into this object.
            fileRequest = new ApiRequest(owner, context, this);
            permissionRequest = new ApiRequest(owner, context, this);
            changesRequest = new ApiRequest(owner, context, this);
            parentRequest = new ApiRequest(owner, context, this);
            childRequest = new ApiRequest(owner, context, this);

            requests.add(fileRequest);
            requests.add(permissionRequest);
            requests.add(changesRequest);
            requests.add(parentRequest);
            requests.add(childRequest);
            // reset must come after all five requests exist, because it sets URLs on fileRequest
            // and changesRequest.
            reset();
        } catch (ComponentException ae) {
        }
    }

    /**
     * Restores per-operation state; the include flags, resumable and the listener are left alone.
     * Only the file and changes requests get fixed base URLs here, the other three get URLs built
     * from the current file id before each call.
     */
    private void reset() {
        entityType = 0;
        convert = false;
        overwrite = false;
        changes.clear();
        parents.clear();
        childItems.clear();
        content.clear();
        localFile.clear();
        additionalRoles.clear();
        exportLinksBuffer.clear();
        ownerNamesBuffer.clear();
        fileRequest.setUrl("https://www.googleapis.com/drive/v2/files");
        changesRequest.setUrl("https://www.googleapis.com/drive/v2/changes");

        inputStream = null;

        outputStream = null;
    }

    public boolean getIncludeFiles() {
        return includeFiles;
    }

    public void setIncludeFiles(boolean flag) {
        includeFiles = flag;
    }

    public boolean getIncludeFolders() {
        return includeFolders;
    }

    public void setIncludeFolders(boolean flag) {
        includeFolders = flag;
    }

    public boolean getListOnlyRootItems() {
        return listOnlyRootItems;
    }

    public void setListOnlyRootItems(boolean flag) {
        listOnlyRootItems = flag;
    }

    public boolean isConvert() {
        return convert;
    }

    public void setConvert(boolean flag) {
        convert = flag;
    }

    /**
     * Counts entries in fileRequest, i.e. the result of the last listFiles, fetchFile or other
     * file call.
     */
    public int getFileCount() {
        return fileRequest.getEntryCount();
    }

    public String getCreatedDate() {
        return fileRequest.getValue("createdDate");
    }

    public String getFilePageToken() {
        return fileRequest.getPageToken();
    }

    public void setFilePageToken(String pageToken) {
        fileRequest.setPageToken(pageToken);
    }

    public String getChangesPageToken() {
        return changesRequest.getPageToken();
    }

    public void setChangesPageToken(String pageToken) {
        changesRequest.setPageToken(pageToken);
    }

    public String getChildrenPageToken() {
        return childRequest.getPageToken();
    }

    public void setChildrenPageToken(String pageToken) {
        childRequest.setPageToken(pageToken);
    }

    public String getPermissionsPageToken() {
        return permissionRequest.getPageToken();
    }

    public void setPermissionsPageToken(String pageToken) {
        permissionRequest.setPageToken(pageToken);
    }

    public Vector getChildItems() {
        return childItems;
    }

    public Vector getChanges() {
        return changes;
    }

    public byte[] getContent() {
        return content.getBytes();
    }

    public void setContent(byte[] data) {
        content.setBytes(data);
    }

    public Vector getParents() {
        return parents;
    }

    public String getDescription() {
        return fileRequest.getValue("description");
    }

    public void setDescription(String description) {
        fileRequest.setValue("description", description, true);
    }

    public String getEtag() {
        return fileRequest.getEtag();
    }

    public String getFileExtension() {
        return fileRequest.getValue("fileExtension");
    }

    public String getId() {
        return fileRequest.getValue("id");
    }

    public void setId(String id) {
        fileRequest.setValue("id", id, true);
    }

    public int getItemIndex() {
        return fileRequest.getEntryIndex();
    }

    public void setItemIndex(int index) {
        setItemIndexAndFlag(index, false);
    }

    /**
     * Selecting a file entry also rebuilds parents from that entry's "parents" array, so parents
     * follows the selected file until the caller changes it.
     */
    public void setItemIndexAndFlag(int index, boolean flag) {
        fileRequest.selectEntry(index, flag);
        updateParents(false);
    }

    /**
     * Returns 1 only when compareText finds the mime type equal to the folder type; any other
     * value, empty included, gives 0.
     */
    public int getFolderFlag() {
        if (compareText(getMimeType(), "application/vnd.google-apps.folder") == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Joins the keys of exportLinks, not the URLs; links keyed "text/plain" and "application/pdf"
     * give "text/plain,application/pdf". These keys are the formats downloadFile accepts, and the
     * result is empty when the entry has no exportLinks.
     */
    public String getExportLinks() {
        JsonField node;
        JsonField item;
        int count;

        exportLinksBuffer.clear();
        node = fileRequest.findEntry("exportLinks");
        if (node != null) {
            count = node.getChildCount();
            for (int i = 0; i < count; i++) {
                item = node.getChild(i);
                exportLinksBuffer.append(item.getName());
                // The comma goes only between items, so three items give two commas and no
                // trailing one.
                if (i != count - 1) {
                    exportLinksBuffer.append(",");
                }
            }
        }
        return exportLinksBuffer.getText();
    }

    public boolean isHidden() {
        return fileRequest.getNestedBoolean("labels", "hidden");
    }

    public boolean isRestricted() {
        return fileRequest.getNestedBoolean("labels", "restricted");
    }

    public boolean isStarred() {
        return fileRequest.getNestedBoolean("labels", "starred");
    }

    public boolean isTrashed() {
        return fileRequest.getNestedBoolean("labels", "trashed");
    }

    public boolean isViewed() {
        return fileRequest.getNestedBoolean("labels", "viewed");
    }

    public void setHidden(boolean flag) {
        fileRequest.setNestedBoolean("labels", "hidden", flag, true);
    }

    public void setRestricted(boolean flag) {
        fileRequest.setNestedBoolean("labels", "restricted", flag, true);
    }

    public void setStarred(boolean flag) {
        fileRequest.setNestedBoolean("labels", "starred", flag, true);
    }

    public void setTrashed(boolean flag) {
        fileRequest.setNestedBoolean("labels", "trashed", flag, true);
    }

    public void setViewed(boolean flag) {
        fileRequest.setNestedBoolean("labels", "viewed", flag, true);
    }

    public String getMd5Checksum() {
        return fileRequest.getValue("md5Checksum");
    }

    public String getMimeType() {
        return fileRequest.getValue("mimeType");
    }

    public void setMimeType(String mimeType) {
        fileRequest.setValue("mimeType", mimeType, true);
    }

    public String getModifiedDate() {
        return fileRequest.getValue("modifiedDate");
    }

    public String getOriginalFilename() {
        return fileRequest.getValue("originalFilename");
    }

    /**
     * Unlike getExportLinks, this joins each child's value, so the result is the owner names
     * themselves, comma separated.
     */
    public String getOwnerNames() {
        JsonField node;
        JsonField item;
        int count;

        ownerNamesBuffer.clear();
        node = fileRequest.findEntry("ownerNames");
        if (node != null) {
            count = node.getChildCount();
            for (int i = 0; i < count; i++) {
                item = node.getChild(i);
                ownerNamesBuffer.append(item.getValue());
                if (i != count - 1) {
                    ownerNamesBuffer.append(",");
                }
            }
        }
        return ownerNamesBuffer.getText();
    }

    /**
     * The text value of fileSize is copied into a buffer and converted with toLong.
     */
    public long getFileSize() {
        TextBuffer buffer = new TextBuffer();
        buffer.append(fileRequest.getValue("fileSize"));
        return buffer.toLong();
    }

    public String getTitle() {
        return fileRequest.getValue("title");
    }

    public void setTitle(String title) {
        fileRequest.setValue("title", title, true);
    }

    /**
     * Reads from the permission entry selected last, e.g. after listPermissions or
     * setPermissionIndex.
     */
    public String getAdditionalRoles() {
        JsonField node;
        JsonField item;
        int count;

        additionalRoles.clear();
        node = permissionRequest.findEntry("additionalRoles");
        if (node != null) {
            count = node.getChildCount();
            for (int i = 0; i < count; i++) {
                item = node.getChild(i);
                additionalRoles.append(item.getValue());
                if (i != count - 1) {
                    additionalRoles.append(",");
                }
            }
        }
        return additionalRoles.getText();
    }

    /**
     * Replaces the whole list: "reader,commenter" leaves exactly two array children in that order,
     * because old children are cleared before the new ones are added.
     */
    public void setAdditionalRoles(String roleList) {
        StringList list = new StringList();
        JsonField node;
        JsonField item;
        String[] values;

        values = StringUtil.split(roleList, ",");
        for (int i = 0; i < values.length; i++) {
            list.add(values[i]);
        }

        // findOrAddEntry creates the field when absent, so this works on a fresh permission entry
        // too.
        node = permissionRequest.findOrAddEntry("additionalRoles", true);
        node.setType(1);
        node.clearChildren();
        for (int i = 0; i < list.size(); i++) {
            item = new JsonField();
            item.setValue(list.get(i));
            node.addChild(item);
        }
    }

    public String getAuthKey() {
        return permissionRequest.getValue("authKey");
    }

    public int getPermissionCount() {
        return permissionRequest.getEntryCount();
    }

    public String getPermissionEtag() {
        return permissionRequest.getEtag();
    }

    public String getPermissionId() {
        return permissionRequest.getValue("id");
    }

    public void setPermissionId(String id) {
        permissionRequest.setValue("id", id, true);
    }

    public int getPermissionIndex() {
        return permissionRequest.getEntryIndex();
    }

    public void setPermissionIndex(int index) {
        setPermissionIndexAndFlag(index, false);
    }

    public void setPermissionIndexAndFlag(int index, boolean flag) {
        permissionRequest.selectEntry(index, flag);
    }

    public String getPermissionName() {
        return permissionRequest.getValue("name");
    }

    /**
     * owner maps to 2 and writer to 1; reader, any other text or a missing role all map to 0.
     */
    public int getPermissionRole() {
        String role = permissionRequest.getValue("role");
        return parseRole(role);
    }

    /**
     * Only 0 to 2 are accepted (0 reader, 1 writer, 2 owner); any other value throws 623 and
     * leaves the role unchanged.
     */
    public void setPermissionRole(int index) {
        if (index >= 0 && index <= 2) {
            TextBuffer buffer = new TextBuffer();
            appendRole(index, buffer);
            permissionRequest.setValue("role", buffer.getText(), true);
        } else {
            throw new ComponentException(623, "Invalid permission role value.");
        }
    }

    /**
     * anyone maps to 3, domain to 2, group to 1, and user or any other text to 0.
     */
    public int getPermissionType() {
        String type = permissionRequest.getValue("type");
        return parseType(type);
    }

    /**
     * Only 0 to 3 are accepted (0 user, 1 group, 2 domain, 3 anyone); others throw 624 and leave
     * the type unchanged.
     */
    public void setPermissionType(int index) {
        if (index >= 0 && index <= 3) {
            TextBuffer buffer = new TextBuffer();
            appendType(index, buffer);
            permissionRequest.setValue("type", buffer.getText(), true);
        } else {
            throw new ComponentException(624, "Invalid permission type value.");
        }
    }

    public String getPermissionValue() {
        return permissionRequest.getValue("value");
    }

    public void setPermissionValue(String value) {
        permissionRequest.setValue("value", value, true);
    }

    public String getLocalFilePath() {
        return localFile.getPath();
    }

    public int getLocalFileSize() {
        return localFile.length();
    }

    public LocalFile getLocalFile() {
        return localFile;
    }

    /**
     * Setting a path refreshes fileExtension and mimeType from the file name first. When localFile
     * then reports a non-zero length, both streams are cleared, so the latest of path or stream
     * decides where data comes from or goes.
     */
    public void setLocalFilePath(String filePath) {
        localFile.setPath(filePath);
        resolveMimeType();
        if (localFile.length() != 0) {
            // Passing null does not call back into this method, since the stream setters only
            // clear the path for a non-null stream.
            setOutputStream(null);

            setInputStream(null);
        }
    }

    public void setOverwrite(boolean flag) {
        overwrite = flag;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    /**
     * This and each of the forwarding methods below hand the event to the listener unchanged, or
     * drop it when there is none.
     */
    public void notifyFile(String id, String etag, String title, String description, int folderFlag, String fileExtension) {
        if (listener != null) {
            listener.notifyFile(id, etag, title, description, folderFlag, fileExtension);
        }
    }

    public void notifyParent(String id, boolean isRoot) {
        if (listener != null) {
            listener.notifyParent(id, isRoot);
        }
    }

    public void notifyChild(String id, String selfLink) {
        if (listener != null) {
            listener.notifyChild(id, selfLink);
        }
    }

    public void notifyChange(String changeId, String fileId, boolean deleted) {
        if (listener != null) {
            listener.notifyChange(changeId, fileId, deleted);
        }
    }

    public void notifyPermission(String id, String etag, int role, int type, String value) {
        if (listener != null) {
            listener.notifyPermission(id, etag, role, type, value);
        }
    }

    @Override
    public void notifyStringSet(int index, String value) {
        if (listener != null) {
            listener.notifyStringSet(index, value);
        }
    }

    @Override
    public void notifyStringAdd(int index, String value) {
        if (listener != null) {
            listener.notifyStringAdd(index, value);
        }
    }

    @Override
    public void notifyCount(int count) {
        if (listener != null) {
            listener.notifyCount(count);
        }
    }

    @Override
    public void notifyEntryField(int state, String key) {
        if (listener != null) {
            listener.notifyEntryField(state, key);
        }
    }

    @Override
    public void notifyHeader(String name, String value) {
        if (listener != null) {
            listener.notifyHeader(name, value);
        }
    }

    @Override
    public void notifyEntryDetails(String id, String etag, String title, String description, String fileType, boolean flag) {
        if (listener != null) {
            listener.notifyEntryDetails(id, etag, title, description, fileType, flag);
        }
    }

    @Override
    public void notifyRemoved(int index) {
        if (listener != null) {
            listener.notifyRemoved(index);
        }
    }

    @Override
    public void notifyStatus(String httpVersion, int statusCode, String description) {
        if (listener != null) {
            listener.notifyStatus(httpVersion, statusCode, description);
        }
    }

    @Override
    public void notifyBlock(int index, long offset, int length, byte[] data) {
        if (listener != null) {
            listener.notifyBlock(index, offset, length, data);
        }
    }

    @Override
    public void notifyText(String text) {
        if (listener != null) {
            listener.notifyText(text);
        }
    }

    @Override
    public void notifyFlags(byte[] data, String id, String selfLink, String title, boolean[] flags) {
        if (listener != null) {
            listener.notifyFlags(data, id, selfLink, title, flags);
        }
    }

    /**
     * Needs the current file id, since setChildrenUrl throws 626 without it. The selection is set
     * to -1 before kind and id are written; after addEntries, entry 0 is selected and its id is
     * returned.
     */
    public String addChildReference(String id) {
        setChildrenUrl();
        entityType = 4;
        childRequest.selectEntry(-1, true);
        childRequest.setValue("kind", "drive#childReference", true);
        childRequest.setValue("id", id, true);
        childRequest.addEntries(queryParams, useQueryParams);
        childRequest.selectEntry(0, true);
        return childRequest.getValue("id");
    }

    /**
     * Same steps as addChildReference, on the parents request of the current file and with
     * entityType 3.
     */
    public String addParentReference(String id) {
        setParentsUrl();
        entityType = 3;
        parentRequest.selectEntry(-1, true);
        parentRequest.setValue("kind", "drive#parentReference", true);
        parentRequest.setValue("id", id, true);
        parentRequest.addEntries(queryParams, useQueryParams);
        parentRequest.selectEntry(0, true);
        return parentRequest.getValue("id");
    }

    /**
     * Sends whatever role, type, value and additional roles were already set on the selected
     * permission entry, plus kind, then returns the id of entry 0.
     */
    public String addPermission() {
        setPermissionsUrl();
        entityType = 1;

        permissionRequest.setValue("kind", "drive#permission", true);
        permissionRequest.addEntries(queryParams, useQueryParams);
        setPermissionIndexAndFlag(0, true);
        return getPermissionId();
    }

    /**
     * Needs a current file id; throws 626 before anything is changed when it is empty.
     */
    public String copyResource(String title) {
        if (textLength(getId()) == 0) {
            throw new ComponentException(626, "Resource id not specified.");
        }
        entityType = 0;

        TextBuffer buffer = new TextBuffer();
        TextBuffer url = new TextBuffer();

        // The copy URL is built before id is removed, because getId reads the id from the same
        // entry.
        fileRequest.appendEntryId(getId(), url);
        url.append("/copy");
        // id and etag are dropped so the body carries only the new title, the parents and the
        // other metadata left on the entry.
        fileRequest.removeEntry("id");
        fileRequest.removeEntry("etag");
        fileRequest.setValue("title", title, true);
        // Writes the parents vector, which by default holds the parents of the file selected last.
        writeParents();

        // Temporarily point the request at the copy URL, then restore it
        if (textLength(fileRequest.getFeedUrl()) == 0) {
            buffer.setText(fileRequest.getUrl());
            fileRequest.setUrl(url.getText());
        } else {
            buffer.setText(fileRequest.getFeedUrl());
            fileRequest.setFeedUrl(url.getText());
        }
        fileRequest.addEntries(queryParams, useQueryParams);
        // Selecting entry 0 makes getId return the new copy's id and refreshes parents from it.
        setItemIndexAndFlag(0, true);

        // The same branch is chosen as before, since the feed URL is changed only in the else
        // branch and only to the non-empty copy URL.
        if (textLength(fileRequest.getFeedUrl()) == 0) {
            fileRequest.setUrl(buffer.getText());
        } else {
            fileRequest.setFeedUrl(buffer.getText());
        }
        return getId();
    }

    /**
     * Without folder properties the entry index is set to -1 before fields are written; with them
     * the selected entry is kept and its parents are written as well.
     */
    public String createFolder(String title) {
        entityType = 0;
        if (!includeFolderProperties) {
            fileRequest.setEntryIndex(-1);
        }

        fileRequest.setValue("kind", "drive#file", true);
        fileRequest.setValue("title", title, true);
        fileRequest.setValue("mimeType", "application/vnd.google-apps.folder", true);
        if (includeFolderProperties) {
            writeParents();
        }

        fileRequest.addEntries(queryParams, useQueryParams);
        setItemIndexAndFlag(0, true);
        return getId();
    }

    /**
     * Both ids matter: the current file id builds the children URL, and the given id names the
     * reference to delete; an empty id throws 627 first.
     */
    public void removeChild(String id) {
        if (textLength(id) == 0) {
            throw new ComponentException(627, "Child id not specified.");
        }
        setChildrenUrl();
        entityType = 4;
        childRequest.deleteEntry(id);
    }

    /**
     * Deletes the selected file entry; the id check keeps the call from running with no file
     * chosen.
     */
    public void deleteResource() {
        if (textLength(getId()) == 0) {
            throw new ComponentException(626, "Resource id not specified.");
        }
        entityType = 0;
        fileRequest.deleteCurrent();
    }

    public void removeParent(String id) {
        if (textLength(id) == 0) {
            throw new ComponentException(627, "Parent id not specified.");
        }
        setParentsUrl();
        entityType = 3;
        parentRequest.deleteEntry(id);
    }

    /**
     * The current file id builds the URL, and the selected permission entry is the one deleted.
     */
    public void deletePermission() {
        setPermissionsUrl();
        entityType = 1;
        permissionRequest.deleteCurrent();
    }

    /**
     * Data goes to the output stream if one is set, otherwise to the local file, otherwise into
     * content.
     */
    public void downloadFile(String format) {
        TextBuffer url;

        // The overwrite check runs before any request, so a refused download sends nothing.
        if (!overwrite && new File(getLocalFilePath()).exists()) {
            throw new ComponentException(610, "LocalFile exists and Overwrite is set to False.");
        }

        url = new TextBuffer();
        // An empty format uses the entry's downloadUrl, and an unknown format throws 628 from
        // appendExportLink; the check below catches an entry that has no downloadUrl.
        appendExportLink(format, url);
        if (url.length() == 0) {
            throw new ComponentException(628, "Can't generate download URL, file format is required.");
        }

        if (outputStream != null) {
            fileRequest.setOutputStream(outputStream);
        }

        if (getLocalFileSize() > 0) {
            fileRequest.setLocalFile(getLocalFile());
        }
        fileRequest.setMode(2);
        fileRequest.sendRequest(url.getText(), 1, 1, "");

        // Only when neither a local file nor a stream is set are the response bytes kept in
        // content.
        if (getLocalFileSize() == 0
            && outputStream == null) {
            content.setBytes(fileRequest.getResponseBytes());
        }

        // The request's stream and download path are reset so later requests on fileRequest do not
        // write into them.
        if (outputStream != null) {
            fileRequest.setOutputStream(null);
        }
        if (getLocalFileSize() > 0) {
            fileRequest.setDownloadPath("");
        }
    }

    /**
     * childItems is cleared first; notifyEntry with entityType 4 appends one ChildReference per
     * entry as it arrives.
     */
    public void listChildren() {
        setChildrenUrl();
        entityType = 4;
        childItems.clear();
        childRequest.listEntries(queryParams, getMaxResults());
    }

    /**
     * entityType is set before the id check, so a failed call still switches getCurrentRequest to
     * fileRequest.
     */
    public void fetchFile(String id) {
        entityType = 0;
        if (textLength(id) == 0) {
            throw new ComponentException(627, "Resource id not specified.");
        }
        fileRequest.getEntry(id);
        setItemIndexAndFlag(0, true);
    }

    /**
     * parentRequest holds every parent after listAll, and updateParents(true) rebuilds the list
     * from that feed rather than from the file entry.
     */
    public void fetchParents() {
        setParentsUrl();
        entityType = 3;
        parentRequest.listAll();
        updateParents(true);
    }

    /**
     * A non-empty id starts the listing after that change; an empty id sends queryParams
     * unchanged.
     */
    public void listChanges(String id) {
        QueryParam field;
        QueryParam newField;
        Vector newFields;
        TextBuffer buffer;
        boolean hasStartChangeId;

        entityType = 2;
        changes.clear();
        newFields = new Vector();

        if (textLength(id) != 0) {
            // Listing starts after the given change id
            buffer = new TextBuffer();
            // If parseNumber returns 41 for id "41", startChangeId is sent as "42".
            buffer.append(parseNumber(id) + 1);
            hasStartChangeId = false;

            // Works on a copy: queryParams is never changed, other parameters keep their order,
            // and an existing startChangeId is replaced in place.
            for (int i = 0; i < queryParams.size(); i++) {
                field = (QueryParam) queryParams.get(i);
                if (compareText(field.getName(), "startChangeId") != 0) {
                    newFields.add(field);
                } else {
                    newField = new QueryParam();
                    newField.setName("startChangeId");
                    newField.setValue(buffer.getText());
                    newFields.add(newField);
                    hasStartChangeId = true;
                }
            }

            // Without an existing startChangeId the new one is appended at the end.
            if (!hasStartChangeId) {
                newField = new QueryParam();
                newField.setName("startChangeId");
                newField.setValue(buffer.getText());
                newFields.add(newField);
            }
            changesRequest.listEntries(newFields, getMaxResults());
        } else {
            changesRequest.listEntries(queryParams, getMaxResults());
        }
    }

    /**
     * Both include flags false throws 605 before any request. The filters are turned into a "q"
     * search clause, and the first result is selected afterwards.
     */
    public void listFiles() {
        QueryParam field;
        QueryParam newField;
        Vector newFields;
        TextBuffer q;
        boolean hasQ;

        entityType = 0;
        if (getIncludeFiles() == false
            && getIncludeFolders() == false) {
            throw new ComponentException(605, "Config IncludeFiles and IncludeFolders should not set to false both.");
        }

        // With everything included and no root-only limit, no filter is needed and queryParams
        // goes through as it is.
        if (getIncludeFiles() && getIncludeFolders() && getListOnlyRootItems() == false) {
            fileRequest.listEntries(queryParams, getMaxResults());
        } else {
            // Extend (or add) the "q" search parameter with the configured filters
            newFields = new Vector();
            hasQ = false;

            // Parameters are copied into newFields so queryParams stays unchanged; only an
            // existing "q" is rebuilt.
            for (int i = 0; i < queryParams.size(); i++) {
                field = (QueryParam) queryParams.get(i);
                if (compareText(field.getName(), "q") != 0) {
                    newFields.add(field);
                } else {
                    newField = new QueryParam();
                    q = new TextBuffer();

                    newField.setName("q");
                    q.setText(field.getValue());

                    // includeFiles false keeps folders only and includeFolders false drops
                    // folders; since both false was rejected earlier, at most one clause is added
                    // here.
                    if (getIncludeFiles() == false) {
                        if (q.length() > 0) {
                            q.append(" and mimeType = 'application/vnd.google-apps.folder'");
                        } else {
                            q.append("mimeType = 'application/vnd.google-apps.folder'");
                        }
                    } else if (getIncludeFolders() == false) {
                        if (q.length() > 0) {
                            q.append(" and mimeType != 'application/vnd.google-apps.folder'");
                        } else {
                            q.append("mimeType != 'application/vnd.google-apps.folder'");
                        }
                    }

                    // An existing q "title contains 'x'" with includeFiles false and root-only
                    // becomes "title contains 'x' and mimeType =
                    // 'application/vnd.google-apps.folder' and 'root' in parents".
                    if (getListOnlyRootItems()) {
                        if (q.length() > 0) {
                            q.append(" and 'root' in parents");
                        } else {
                            q.append("'root' in parents");
                        }
                    }
                    newField.setValue(q.getText());
                    newFields.add(newField);
                    hasQ = true;
                }
            }

            // To reach this branch at least one filter is active, so the new q is never empty;
            // root-only alone gives "'root' in parents".
            if (!hasQ) {
                newField = new QueryParam();
                q = new TextBuffer();
                newField.setName("q");

                if (getIncludeFiles() == false) {
                    q.setText("mimeType = 'application/vnd.google-apps.folder'");
                } else if (getIncludeFolders() == false) {
                    q.setText("mimeType != 'application/vnd.google-apps.folder'");
                }

                if (getListOnlyRootItems()) {
                    if (q.length() > 0) {
                        q.append(" and 'root' in parents");
                    } else {
                        q.append("'root' in parents");
                    }
                }

                newField.setValue(q.getText());
                newFields.add(newField);
            }
            fileRequest.listEntries(newFields, getMaxResults());
        }
        // Selecting entry 0 loads the first result's fields and parents.
        setItemIndexAndFlag(0, true);
    }

    /**
     * Permissions of the current file are listed; notifyEntry reports each one, then the first is
     * selected.
     */
    public void listPermissions() {
        setPermissionsUrl();
        entityType = 1;
        permissionRequest.listAll();
        setPermissionIndexAndFlag(0, true);
    }

    /**
     * Needs a current id; the request goes to the entry URL with "/trash" appended, e.g.
     * files/ABC/trash.
     */
    public void trashFile() {
        if (textLength(getId()) == 0) {
            throw new ComponentException(626, "Resource id not specified.");
        }
        entityType = 0;

        TextBuffer url = new TextBuffer();
        fileRequest.appendEntryId(getId(), url);
        url.append("/trash");

        fileRequest.setMode(2);
        fileRequest.sendRequest(url.getText(), 8, 2, "");
    }

    /**
     * Same as trashFile but with "/untrash" appended to the entry URL.
     */
    public void untrashFile() {
        if (textLength(getId()) == 0) {
            throw new ComponentException(626, "Resource id not specified.");
        }
        entityType = 0;

        TextBuffer url = new TextBuffer();
        fileRequest.appendEntryId(getId(), url);
        url.append("/untrash");

        fileRequest.setMode(2);
        fileRequest.sendRequest(url.getText(), 9, 2, "");
    }

    /**
     * Updates an existing file by id, with the same two-step upload as uploadFile when there is
     * content.
     */
    public void insertFile() {
        TextBuffer buffer;
        long uploadSize;

        entityType = 0;
        resetRawLogs();
        fileRequest.setValue("kind", "drive#file", true);
        uploadSize = 0;

        // Upload headers are added only when a source exists and its size is non-zero; a missing
        // local file gives size 0 and only metadata is sent.
        if (getLocalFileSize() != 0 || content.length() != 0 || inputStream != null) {
            uploadSize = getUploadSize();
            if (uploadSize != 0) {
                writeUploadHeaders(uploadSize);
            }
        }

        buffer = new TextBuffer();
        // With a feed URL set, the entry URL is used even for uploads; otherwise uploads go to the
        // upload endpoint plus "/" and the id.
        if (textLength(fileRequest.getFeedUrl()) != 0) {
            fileRequest.appendEntryId(getId(), buffer);
        } else {
            if (uploadSize > 0) {
                buffer.setText("https://www.googleapis.com/upload/drive/v2/files");
                buffer.append("/");
                buffer.append(getId());
            } else {
                fileRequest.appendEntryId(getId(), buffer);
            }
        }

        if (uploadSize > 0) {
            buffer.append("?uploadType=resumable");
            if (isConvert()) {
                buffer.append("&convert=true");
            } else {
                buffer.append("&convert=false");
            }
        }

        writeParents();
        // This metadata request returns the Location header that uploadContent uses as the upload
        // session URL.
        fileRequest.updateEntry(buffer.getText(), false,
                                queryParams, useQueryParams);
        appendRawLogs();

        // uploadContent returns at once when uploadSize is 0, so metadata-only updates end here.
        uploadContent(uploadSize);
        setItemIndexAndFlag(0, true);
    }

    /**
     * Updates the selected permission entry in place instead of adding one, then selects entry 0.
     */
    public void insertPermission() {
        setPermissionsUrl();
        entityType = 1;

        permissionRequest.setValue("kind", "drive#permission", true);
        permissionRequest.updateCurrentEntry(queryParams, useQueryParams);
        setPermissionIndexAndFlag(0, true);
    }

    /**
     * Creates a new file with the given title and, if a source is set, uploads its bytes; returns
     * the new file's id.
     */
    public String uploadFile(String title) {
        TextBuffer buffer;
        long uploadSize;

        entityType = 0;
        resetRawLogs();

        fileRequest.setValue("kind", "drive#file", true);
        setTitle(title);

        uploadSize = 0;
        if (getLocalFileSize() != 0 || content.length() != 0 || inputStream != null) {
            uploadSize = getUploadSize();
            if (uploadSize != 0) {
                writeUploadHeaders(uploadSize);
            }
        }

        buffer = new TextBuffer();
        // A set feed URL is used as it is; otherwise the upload endpoint is chosen only when there
        // are bytes to send.
        if (textLength(fileRequest.getFeedUrl()) > 0) {
            buffer.setText(fileRequest.getFeedUrl());
        } else {
            if (uploadSize > 0) {
                buffer.setText("https://www.googleapis.com/upload/drive/v2/files");
            } else {
                buffer.setText("https://www.googleapis.com/drive/v2/files");
            }
        }

        if (uploadSize > 0) {
            buffer.append("?uploadType=resumable");
            if (isConvert()) {
                buffer.append("&convert=true");
            } else {
                buffer.append("&convert=false");
            }
        }

        writeParents();
        // addEntry creates the file; for uploads its response carries the Location header read by
        // uploadContent.
        fileRequest.addEntry(buffer.getText(), queryParams, useQueryParams);
        appendRawLogs();

        uploadContent(uploadSize);
        setItemIndexAndFlag(0, true);
        return getId();
    }

    /**
     * A non-null stream clears the local path, and it survives only if localFile then reports
     * length 0, because setLocalFilePath clears streams for a non-empty path.
     */
    public void setInputStream(InputStream is) throws ComponentException {
        inputStream = is;
        if (is != null) {
            setLocalFilePath("");
        }
    }

    /**
     * Same exclusivity as setInputStream: a non-null output stream clears the local path.
     */
    public void setOutputStream(OutputStream os) throws ComponentException {
        outputStream = os;
        if (os != null) {
            setLocalFilePath("");
        }
    }

    /**
     * Called by a request once per entry it reports; entityType chooses how the entry is read and
     * which event is raised.
     */
    @Override
    public void notifyEntry(int index) {
        ChangeItem change;
        ChildReference child;

        // Files and permissions are read by selecting the entry in place, so a file listing also
        // refreshes parents for each entry.
        if (entityType == 0) {
            setItemIndex(index);
            notifyFile(getId(), getEtag(), getTitle(), getDescription(), getFolderFlag(), getFileExtension());
        } else if (entityType == 3) {
            parentRequest.setEntryIndex(index);
            notifyParent(parentRequest.getValue("id"), parentRequest.getBoolean("isRoot"));
        } else if (entityType == 2) {
            // Changes and children are copied into new objects and kept in their vectors, so all
            // of them remain after the listing ends.
            change = new ChangeItem();
            changesRequest.setEntryIndex(index);

            change.setId(changesRequest.getValue("id"));
            change.setFileId(changesRequest.getValue("fileId"));
            change.setDeleted(changesRequest.getBoolean("deleted"));
            changes.add(change);
            notifyChange(change.getId(), change.getFileId(), change.isDeleted());
        } else if (entityType == 1) {
            setPermissionIndex(index);
            notifyPermission(getPermissionId(), getPermissionEtag(), getPermissionRole(), getPermissionType(), getPermissionValue());
        } else if (entityType == 4) {
            child = new ChildReference();
            childRequest.setEntryIndex(index);

            child.setId(childRequest.getValue("id"));
            child.setSelfLink(childRequest.getValue("selfLink"));
            childItems.add(child);
            notifyChild(child.getId(), child.getSelfLink());
        }
    }

    /**
     * Names handled here are checked first; anything else goes to the base class. Setters fall
     * through to the final return of an empty string.
     */
    @Override
    protected String handleProperty(PropertyRequest prop) throws ComponentException {
        if (prop.hasName("PermissionAuthKey")) {
            if (prop.isGet()) {
                return getAuthKey();
            }
        } else if (prop.hasName("PermissionName")) {
            if (prop.isGet()) {
                return getPermissionName();
            }
        } else if (prop.hasName("IncludeFiles")) {
            if (prop.isGet()) {
                return "" + getIncludeFiles();
            }
            setIncludeFiles(prop.getBoolean());
        } else if (prop.hasName("IncludeFolders")) {
            if (prop.isGet()) {
                return "" + getIncludeFolders();
            }
            setIncludeFolders(prop.getBoolean());
        } else if (prop.hasName("ListOnlyRootItems")) {
            if (prop.isGet()) {
                return "" + getListOnlyRootItems();
            }
            setListOnlyRootItems(prop.getBoolean());
        } else if (prop.hasName("IncludeFolderProperties")) {
            if (prop.isGet()) {
                return "" + includeFolderProperties;
            }
            includeFolderProperties = prop.getBoolean();
        } else if (prop.hasName("RawRequest")) {
            // RawRequest and RawResponse need TransferredRequest on, whether read or set, and
            // throw 631 otherwise.
            if (!fileRequest.isTransferredRequest()) {
                throw new ComponentException(631, "You must set TransferredRequest to On first.");
            }
            if (prop.isGet()) {
                return rawRequest.getText();
            }
        } else if (prop.hasName("RawResponse")) {
            if (!fileRequest.isTransferredRequest()) {
                throw new ComponentException(631, "You must set TransferredRequest to On first.");
            }
            if (prop.isGet()) {
                return rawResponse.getText();
            }
        } else {
            return super.handleProperty(prop);
        }
        // Returned after each setter and after a set attempt on a read-only name such as
        // PermissionName.
        return "";
    }

    // Entity types: 0 files, 1 permissions, 2 changes, 3 parents, 4 children
    @Override
    protected ApiRequest getCurrentRequest() {
        // Any value outside 0 to 4 falls back to fileRequest.
        if (entityType == 0) {
            return fileRequest;
        }
        if (entityType == 1) {
            return permissionRequest;
        }
        if (entityType == 2) {
            return changesRequest;
        }
        if (entityType == 4) {
            return childRequest;
        }
        if (entityType == 3) {
            return parentRequest;
        }
        return fileRequest;
    }

    /**
     * Only insertFile and uploadFile call this, so the logs hold the exchanges of the latest of
     * those calls.
     */
    private void resetRawLogs() {
        if (!fileRequest.isTransferredRequest()) {
            return;
        }
        rawRequest.clear();
        rawResponse.clear();
    }

    /**
     * Called twice per upload, after the metadata request and after the content request, so each
     * log can hold two framed exchanges.
     */
    private void appendRawLogs() {
        if (!fileRequest.isTransferredRequest()) {
            return;
        }

        rawRequest.append("*********BEGIN REQUEST*********\r\n");
        fileRequest.appendRequestText(rawRequest);
        rawRequest.append("\r\n*********END REQUEST*********\r\n");

        rawResponse.append("*********BEGIN RESPONSE*********\r\n");
        fileRequest.appendResponseText(rawResponse);
        rawResponse.append("\r\n*********END RESPONSE*********\r\n");
    }

    /**
     * Inverse of appendRole for owner and writer; unknown text reads as reader.
     */
    private int parseRole(String value) {
        if (compareText(value, "owner") == 0) {
            return 2;
        }
        if (compareText(value, "writer") == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Anything other than 1 or 2 becomes reader, though setPermissionRole allows only 0 to 2.
     */
    private void appendRole(int index, TextBuffer buffer) {
        if (index == 2) {
            buffer.setText("owner");
        } else if (index == 1) {
            buffer.setText("writer");
        } else {
            buffer.setText("reader");
        }
    }

    /**
     * Inverse of appendType; unknown text reads as user.
     */
    private int parseType(String value) {
        if (compareText(value, "anyone") == 0) {
            return 3;
        }
        if (compareText(value, "domain") == 0) {
            return 2;
        }
        if (compareText(value, "group") == 0) {
            return 1;
        }
        return 0;
    }

    private void appendType(int index, TextBuffer buffer) {
        if (index == 3) {
            buffer.setText("anyone");
        } else if (index == 2) {
            buffer.setText("domain");
        } else if (index == 1) {
            buffer.setText("group");
        } else {
            buffer.setText("user");
        }
    }

    /**
     * The children URL is the current file's entry URL with "/children" appended; an empty file id
     * throws 626.
     */
    private void setChildrenUrl() {
        TextBuffer buffer;

        if (textLength(getId()) == 0) {
            throw new ComponentException(626, "Resource id not specified.");
        }

        buffer = new TextBuffer();
        fileRequest.appendEntryId(getId(), buffer);
        buffer.append("/children");
        childRequest.setUrl(buffer.getText());
    }

    /**
     * Same as setChildrenUrl, with "/parents" appended, for parentRequest.
     */
    private void setParentsUrl() {
        TextBuffer buffer;

        if (textLength(getId()) == 0) {
            throw new ComponentException(626, "Resource id not specified.");
        }

        buffer = new TextBuffer();
        fileRequest.appendEntryId(getId(), buffer);
        buffer.append("/parents");
        parentRequest.setUrl(buffer.getText());
    }

    /**
     * Same as setChildrenUrl, with "/permissions" appended, for permissionRequest.
     */
    private void setPermissionsUrl() {
        TextBuffer buffer;

        if (textLength(getId()) == 0) {
            throw new ComponentException(626, "Resource id not specified.");
        }

        buffer = new TextBuffer();
        fileRequest.appendEntryId(getId(), buffer);
        buffer.append("/permissions");
        permissionRequest.setUrl(buffer.getText());
    }

    /**
     * fromFeed reads each parentRequest entry; otherwise the "parents" array of the selected file
     * entry is used. A missing array leaves the list empty.
     */
    private void updateParents(boolean fromFeed) {
        JsonField node;
        JsonField item;
        JsonField field;
        ParentReference parent;
        int count;
        int childCount;

        parents.clear();
        if (fromFeed) {
            count = parentRequest.getEntryCount();
            for (int i = 0; i < count; i++) {
                parent = new ParentReference();
                // Moving the parentRequest selection here leaves it on the last entry after the
                // loop.
                parentRequest.setEntryIndex(i);

                parent.setId(parentRequest.getValue("id"));
                parent.setRoot(parentRequest.getBoolean("isRoot"));
                parents.add(parent);
            }
        } else {
            node = fileRequest.findEntry("parents");
            if (node == null) {
                return;
            }

            count = node.getChildCount();
            for (int i = 0; i < count; i++) {
                parent = new ParentReference();
                item = node.getChild(i);
                childCount = item.getChildCount();

                // Fields other than id and isRoot are skipped, and a missing field leaves that
                // value as ParentReference starts it.
                for (int j = 0; j < childCount; j++) {
                    field = item.getChild(j);
                    if (compareText(field.getName(), "id") == 0) {
                        parent.setId(field.getValue());
                    } else if (compareText(field.getName(), "isRoot") == 0) {
                        parent.setRoot(field.getBooleanValue());
                    }
                }
                parents.add(parent);
            }
        }
    }

    /**
     * Replaces the entry's parents field with the parents vector; an empty vector writes an empty
     * array.
     */
    private void writeParents() {
        JsonField node;
        JsonField item;
        ParentReference parent;
        int itemCount;

        node = fileRequest.findOrAddEntry("parents", true);
        node.setType(1);
        node.clearChildren();
        itemCount = parents.size();
        for (int i = 0; i < itemCount; i++) {
            parent = (ParentReference) parents.get(i);
            item = new JsonField();
            item.setType(2);
            item.addString("kind", "drive#parentReference");
            item.addString("id", parent.getId());
            item.addBoolean("isRoot", parent.isRoot());
            node.addChild(item);
        }
    }

    /**
     * Format names are matched against the exportLinks keys, and the matching value becomes the
     * URL; e.g. format "application/pdf" takes the link stored under that key.
     */
    private void appendExportLink(String format, TextBuffer url) {
        JsonField node, item;
        int count;

        if (textLength(format) == 0) {
            url.setText(fileRequest.getValue("downloadUrl"));
            return;
        }

        node = fileRequest.findEntry("exportLinks");
        if (node != null) {
            count = node.getChildCount();
            for (int i = 0; i < count; i++) {
                item = node.getChild(i);
                if (compareText(item.getName(), format) == 0) {
                    url.setText(item.getValue());
                    return;
                }
            }
        }
        throw new ComponentException(628, "Invalid file format.");
    }

    /**
     * Sources are checked as input stream first, then content, then local file; a missing local
     * file gives 0.
     */
    private long getUploadSize() {
        File file;

        if (inputStream != null) {
            // the whole stream is read first: available() counts only what is buffered now
            try {
                // The buffered copy replaces the field, so the later upload reads the same bytes;
                // the original stream is used up and the whole stream is held in memory.
                inputStream = new ByteArrayInputStream(inputStream.readAllBytes());
                return inputStream.available();
            } catch (IOException ioe) {
                throw new ComponentException(605, ioe.toString());
            }
        } else {
            if (content.length() != 0) {
                return content.length();
            } else if (getLocalFileSize() != 0) {
                file = new File(getLocalFilePath());
                if (!file.exists()) {
                    return 0;
                }
                return file.length();
            }
        }
        return 0;
    }

    // Extracts the upload session URL from the Location response header
    private void parseLocationHeader(TextBuffer location) {
        int index;

        location.setText(fileRequest.getResponseHeaders());
        index = location.indexOf("Location:");
        if (index == -1) {
            location.clear();
            return;
        }
        // 9 is the length of "Location:", so the text starts just after the colon.
        location.substring(index + 9, location.length());
        // Cuts at the first carriage return, leaving the URL, which trim then strips of spaces.
        location.substring(0, location.indexOf('\r'));
        location.trim();
    }

    /**
     * For 1000 bytes of PNG this appends "X-Upload-Content-Length: 1000" and
     * "X-Upload-Content-Type: image/png" lines to the existing other headers.
     */
    private void writeUploadHeaders(long size) {
        TextBuffer buffer;
        buffer = new TextBuffer();
        buffer.setText(fileRequest.getOtherHeaders());
        buffer.append("X-Upload-Content-Length");
        buffer.append(": ");
        buffer.append(size);
        buffer.append("\r\n");

        buffer.append("X-Upload-Content-Type");
        buffer.append(": ");
        // An empty mime type is set to application/octet-stream on the entry too, so the metadata
        // and the header agree.
        if (textLength(getMimeType()) == 0) {
            setMimeType("application/octet-stream");
        }
        buffer.append(getMimeType());
        buffer.append("\r\n");
        setOtherHeaders(buffer.getText());
    }

    // Sends the content to the resumable upload session, then restores the request settings
    private void uploadContent(long uploadSize) {
        TextBuffer range;
        TextBuffer location, type, contentType;

        // No source, or a size of 0 from getUploadSize, means there is nothing to send.
        if (getLocalFileSize() == 0 && content.length() == 0
             && inputStream == null) {
            return;
        }

        if (uploadSize == 0) {
            return;
        }

        location = new TextBuffer();
        parseLocationHeader(location);
        range = new TextBuffer();
        contentType = new TextBuffer();
        type = new TextBuffer();
        // The content type and other headers are saved here so they can be put back once the
        // upload is done.
        type.setText(fileRequest.getContentType());

        contentType.setText(fileRequest.getOtherHeaders());
        // Keeps only the text before the headers writeUploadHeaders added, so restoring it strips
        // them again.
        contentType.substring(0, contentType.indexOf("X-Upload-Content-Length"));
        range.append("Content-Length: ");
        range.append(uploadSize);
        range.append("\r\n");

        range.append("Content-Range: bytes ");
        range.append(0);
        range.append('-');
        // For uploadSize 1000 the header is "Content-Range: bytes 0-999/1000", sending the whole
        // body in one range.
        range.append(uploadSize - 1);
        range.append('/');
        range.append(uploadSize);
        range.append("\r\n");

        fileRequest.setContentHeaders(range.getText());
        fileRequest.setContentType(getMimeType());

        fileRequest.setMode(0);
        fileRequest.setResumable(resumable);
        // Here the local file is tried first, then content, then the input stream.
        if (getLocalFileSize() > 0) {
            fileRequest.setUploadFile(getLocalFilePath());
            fileRequest.sendRequest(location.getText(), 4, 5, "");
        } else {
            if (content.length() > 0) {
                fileRequest.sendRequest(location.getText(), 4, 5, content.getBytes());
            } else if (inputStream != null) {
                fileRequest.setInputStream(inputStream);
                fileRequest.sendRequest(location.getText(), 4, 5, "");
            }
        }

        appendRawLogs();
        // Resumable mode, input stream, upload file, content type and other headers are all reset,
        // so later metadata requests do not carry upload settings.
        fileRequest.setResumable(false);

        fileRequest.setInputStream(null);

        fileRequest.setUploadFile("");

        fileRequest.setContentType(type.getText());
        setOtherHeaders(contentType.getText());
    }

    // Derives the file extension and MIME type from the local file name
    private void resolveMimeType() {
        TextBuffer sb;
        // An empty local file removes fileExtension and mimeType from the entry rather than
        // keeping values from an earlier file.
        if (localFile.length() == 0) {
            fileRequest.removeEntry("fileExtension");
            fileRequest.removeEntry("mimeType");
            return;
        }
        sb = new TextBuffer();

        sb.setText(localFile.getName());
        // Only the last dot counts: "report.final.pdf" gives extension "pdf" and mime type
        // application/pdf.
        int pos = sb.lastIndexOf('.');
        if (pos != -1) {
            sb.substring(0, pos);
            sb.setText(localFile.getName());
            sb.substring(pos + 1);
            fileRequest.setValue("fileExtension", sb.getText(), true);

            sb.setText(localFile.getName());
            sb.toUpperCase();

            // The name is upper-cased, so ".Csv" and ".csv" both match; endsWith keeps ".DOC" from
            // matching ".DOCX" names.
            if (sb.endsWith(".CSV")) {
                setMimeType("text/csv");
            } else if (sb.endsWith(".TSV")) {
                setMimeType("text/tab-separated-values");
            } else if (sb.endsWith(".TAB")) {
                setMimeType("text/tab-separated-values");
            } else if (sb.endsWith(".HTML")) {
                setMimeType("text/html");
            } else if (sb.endsWith(".HTM")) {
                setMimeType("text/html");
            } else if (sb.endsWith(".DOC")) {
                setMimeType("application/msword");
            } else if (sb.endsWith(".DOCX")) {
                setMimeType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            } else if (sb.endsWith(".ODS")) {
                setMimeType("application/x-vnd.oasis.opendocument.spreadsheet");
            } else if (sb.endsWith(".ODT")) {
                setMimeType("application/vnd.oasis.opendocument.text");
            } else if (sb.endsWith(".RTF")) {
                setMimeType("application/rtf");
            } else if (sb.endsWith(".SXW")) {
                setMimeType("application/vnd.sun.xml.writer");
            } else if (sb.endsWith(".TXT")) {
                setMimeType("text/plain");
            } else if (sb.endsWith(".XLS")) {
                setMimeType("application/vnd.ms-excel");
            } else if (sb.endsWith(".XLSX")) {
                setMimeType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            } else if (sb.endsWith(".PDF")) {
                setMimeType("application/pdf");
            } else if (sb.endsWith(".PPT")) {
                setMimeType("application/vnd.ms-powerpoint");
            } else if (sb.endsWith(".PPS")) {
                setMimeType("application/vnd.ms-powerpoint");
            } else if (sb.endsWith(".PPTX")) {
                setMimeType("application/vnd.openxmlformats-officedocument.presentationml.presentation");
            } else if (sb.endsWith(".WMF")) {
                setMimeType("image/x-wmf");
            } else if (sb.endsWith(".PNG")) {
                setMimeType("image/png");
            } else if (sb.endsWith(".GIF")) {
                setMimeType("image/gif");
            } else if (sb.endsWith(".JPG")) {
                setMimeType("image/jpeg");
            } else if (sb.endsWith(".JPEG")) {
                setMimeType("image/jpeg");
            } else if (sb.endsWith(".BMP")) {
                setMimeType("image/bmp");
            } else {
                // Any extension not listed falls back to application/octet-stream.
                setMimeType("application/octet-stream");
            }
        } else {
            // A name with no dot drops fileExtension but leaves any earlier mimeType on the entry.
            fileRequest.removeEntry("fileExtension");
        }
    }
}
