package drive;

public interface DriveListener {
    void notifyEntryInfo(String id, String etag, String title, String description, int entryType, String fileType);
    void notifyFlag(String id, boolean isRoot);
    void notifyPair(String id, String selfLink);
    void notifyValue(String changeId, String fileId, boolean deleted);
    void notifyRange(String id, String etag, int role, int type, String value);
    void notifyNamedValue(int index, String value);
    void notifyNamedRemoval(int index, String value);
    void notifyEntryCount(int count);
    void notifyEntryField(int index, String key);
    void notifyPairValue(String name, String value);
    void notifyEntryDetails(String id, String etag, String title, String description, String fileType, boolean flag);
    void notifyEntryIndex(int index);
    void notifyTriple(String id, int role, String type);
    void notifyBlock(int index, long offset, int length, byte[] data);
    void notifyText(String text);
    void notifyFlags(byte[] data, String id, String selfLink, String title, boolean[] flags);
}
