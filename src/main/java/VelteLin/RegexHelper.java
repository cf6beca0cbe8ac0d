/*
 * Compiles a Java regex once, with flags mapped from its own bit values, and wraps matchers over
 * it in RegexMatcher.
 */
package VelteLin;

import java.util.regex.Pattern;

class RegexHelper {

    private int flags = 0;

    private Pattern pattern = null;

    public RegexHelper(String regex) {
        this(regex, 0);
    }

    public RegexHelper(String regex, int flags) {
        this.flags = 0;
        // Bit 0x1 selects DOTALL, and 0x2 selects MULTILINE only when 0x1 is clear. 0x4 adds
        // CASE_INSENSITIVE independently, so flags 7 give DOTALL plus CASE_INSENSITIVE.
        if ((flags & 0x1) == 1) {
            this.flags |= Pattern.DOTALL;
        } else if ((flags & 0x2) == 2) {
            this.flags |= Pattern.MULTILINE;
        }
        if ((flags & 0x4) == 4) {
            this.flags |= Pattern.CASE_INSENSITIVE;
        }
        pattern = Pattern.compile(regex, this.flags);
    }

    public RegexMatcher matcher(String source) {
        return new RegexMatcher(source, pattern.matcher(source));
    }

    /**
     * Returns source unchanged when the regex finds no match.
     */
    public static String replaceFirst(String source, String regex, String replace) {
        RegexMatcher matcher = new RegexHelper(regex, 0).matcher(source);
        if (!matcher.find()) {
            return source;
        }
        return matcher.replace(replace);
    }
}
