/*
 * Carries a token's value, display text, quoting flag and type. The shared constants act as
 * sentinels compared by identity, and the keyword and equality tests ignore case.
 */
package VelteLin;

/**
 * A token read by the SQL parser.
 */
public class Token {
    /**
     * isEnd, isEOF and isEmpty compare against this instance by identity, so a separately made
     * empty token is not the end.
     */
    public static final Token EMPTY = new Token("", TokenType.UnquotedStr);
    public static final Token NULL = new Token("null", TokenType.Null);
    public static final Token PARAMETER = new Token("?", TokenType.UnquotedStr);
    public static final Token OPEN_BRACE = new Token("{", TokenType.Operator);
    public static final Token CLOSE_BRACE = new Token("}", TokenType.Operator);
    /**
     * Aliases of the brace tokens: the same objects, not copies.
     */
    public static final Token SOURCE_PREFIX = OPEN_BRACE;
    public static final Token TERMINATOR = CLOSE_BRACE;

    static final String nullText = "NULL";

    public String value;
    public String text;
    public boolean quoted;
    public TokenType type;

    protected Token() {
        this("", TokenType.UnquotedStr);
    }

    public Token(String value, TokenType type) {
        this(value, false, type);
    }

    public Token(String value, boolean quoted, TokenType type) {
        this.value = value;
        this.text = value;
        this.quoted = quoted;
        this.type = type;
    }

    public boolean isEnd() {
        return this == EMPTY;
    }

    public boolean isEOF() {
        return isEnd();
    }

    public boolean isEmpty() {
        return isEnd();
    }

    public boolean matches(String keyword) {
        // Quoted tokens never match a keyword, so a quoted identifier spelled SELECT is not the
        // keyword.
        return !quoted && value.equalsIgnoreCase(keyword);
    }

    public boolean isKeyword(String keyword) {
        return matches(keyword);
    }

    public boolean matchesKeyword(String keyword) {
        return matches(keyword);
    }

    public boolean isSymbol(String symbol) {
        return type == TokenType.Operator && value.equals(symbol);
    }

    public boolean isNull() {
        return type == TokenType.Null;
    }

    public boolean isParameter() {
        // Either the shared ? instance or an identifier beginning with @, as in @name.
        return this == PARAMETER || (type == TokenType.Identifier && value.startsWith("@"));
    }

    @Override
    public boolean equals(Object o) {
        // Against a String only the value counts, ignoring type and case. Against a Token the
        // types must also be equal.
        if (o instanceof String) {
            return value.equalsIgnoreCase((String) o);
        }
        if (o instanceof Token) {
            Token t = (Token) o;
            return t.type == type && t.value.equalsIgnoreCase(value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Lowercasing keeps tokens whose values differ only in case in the same hash bucket.
        return value.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
