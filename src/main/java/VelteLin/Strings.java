/*
 * Converts a string to its UTF-8 byte encoding.
 */
package VelteLin;

import java.nio.charset.StandardCharsets;

public class Strings {

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
