package drive;

import java.util.Vector;

public class StringUtil {
    // splits on each occurrence of the separator, trimming the parts and leaving out empty ones
    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        // start may equal text.length(), so an empty trailing part is still read and then dropped.
        while (text != null && start <= text.length()) {
            int end = text.indexOf(separator, start);
            if (end == -1) {
                end = text.length();
            }
            String part = text.substring(start, end).trim();
            if (part.length() > 0) {
                parts.add(part);
            }
            start = end + separator.length();
        }
        return (String[]) parts.toArray(new String[0]);
    }
}
