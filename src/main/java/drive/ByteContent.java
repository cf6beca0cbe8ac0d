/*
 * Holds a byte array that is never null: null input becomes an empty array, and getBytes returns
 * the stored array itself, not a copy.
 */
package drive;

public class ByteContent {
    private byte[] bytes = new byte[0];

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] data) {
        bytes = data == null ? new byte[0] : data;
    }

    public int length() {
        return bytes.length;
    }

    public void clear() {
        bytes = new byte[0];
    }
}
