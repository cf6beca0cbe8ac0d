/*
 * Pairs a Matcher with the string it reads, so that one replacement can be built after a
 * successful find.
 */
package VelteLin;

import java.util.regex.Matcher;

class RegexMatcher {

    private String source;

    private Matcher matcher;

    public RegexMatcher(String source, Matcher matcher) {
        this.source = source;
        this.matcher = matcher;
    }

    public boolean find() {
        return matcher.find();
    }

    /**
     * Only the last match found is replaced, and the text around it is kept; find must have
     * returned true first, or appendReplacement throws IllegalStateException.
     */
    public String replace(String replacement) {
        StringBuffer sb = new StringBuffer(source.length());
        matcher.appendReplacement(sb, replacement);
        matcher.appendTail(sb);
        return sb.toString();
    }
}
