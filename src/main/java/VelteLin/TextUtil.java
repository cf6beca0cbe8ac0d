/*
 * Small string helpers: a glob matcher for ? and *, null-aware case-insensitive name comparison,
 * unsigned hex parsing and HTML escaping of five characters.
 */
package VelteLin;

public class TextUtil {

    public static boolean matchesWildcard(String text, String pattern) {
        // Scans the text once, remembering the last * and where its run began; on a mismatch it
        // retries with that * taking one more character. For "abc" against "a*c": a matches, *
        // records mark 1, b fails against c, the * takes b, then c matches.
        int t = 0, p = 0, star = -1, mark = 0;
        while (t < text.length()) {
            if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == text.charAt(t))) {
                t++;
                p++;
            } else if (p < pattern.length() && pattern.charAt(p) == '*') {
                star = p++;
                mark = t;
            } else if (star >= 0) {
                p = star + 1;
                t = ++mark;
            } else {
                return false;
            }
        }
        // Trailing stars match the empty rest, so "ab" matches "ab**".
        while (p < pattern.length() && pattern.charAt(p) == '*') {
            p++;
        }
        return p == pattern.length();
    }

    public static boolean sameName(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static int parseHex(String s) {
        // Unsigned parsing lets "ffffffff" yield -1 instead of throwing.
        return Integer.parseUnsignedInt(s, 16);
    }

    public static long parseHexLong(String s) {
        return Long.parseUnsignedLong(s, 16);
    }

    public static boolean isEmpty(String value) {
        return Utils.isNullOrEmpty(value);
    }

    public static boolean matches(String text, String pattern) {
        return matchesWildcard(text.toLowerCase(), pattern.toLowerCase());
    }

    public static String encode(String s) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }
}
