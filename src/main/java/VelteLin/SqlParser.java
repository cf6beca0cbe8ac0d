/*
 * Splits a SQL statement into tokens one at a time, using a single cursor (pos) over the text, and
 * turns tokens back into SQL text. nextToken skips whitespace, looks at the first char and hands
 * off to a reader that consumes chars through nextChar and rewind; the result becomes the current
 * token. peekToken runs nextToken and then restores the cursor, the token and the quoted flag.
 * acceptToken marks where a part begins, and currentText later returns the trimmed source from
 * that mark to the cursor. Parse errors go through createError, which includes the whole statement
 * in the message.
 */
package VelteLin;

import java.util.Locale;

public class SqlParser {
    /**
     * Searched in array order by matchOperator, and the first entry that prefixes the remaining
     * text wins, so at ">=" the earlier ">" entry matches first.
     */
    private static final String[] OPERATORS;
    private String sql;
    private int pos;
    /**
     * Last token produced by nextToken; it is Token.EMPTY at end of input, after a lone semicolon
     * or after an empty comment.
     */
    private Token token;
    /**
     * True when the current token was read from a quoted form ([...], "...", `...` or '...');
     * every nextToken call clears it before reading.
     */
    private boolean quoted;
    /**
     * Start offset for currentText; only the constructor and acceptToken set it, so nextToken and
     * peekToken leave it alone.
     */
    private int tokenStart;
    boolean hasPushedBack;
    int parenDepth;

    public SqlParser(final String sql) {
        this.parenDepth = 0;
        this.sql = sql;
        this.pos = 0;
        this.tokenStart = 0;
        this.token = Token.EMPTY;
    }

    public String nextValue() throws Exception {
        return this.nextToken().value;
    }

    public String currentValue() {
        return this.currentToken().value;
    }

    public Token currentToken() {
        return this.token;
    }

    public boolean isQuoted() {
        return this.quoted;
    }

    /**
     * Example: for "  SELECT 1;" acceptToken puts the mark on S, and after reading SELECT, 1 and
     * the semicolon the text is "SELECT 1;", which the loop trims to "SELECT 1".
     */
    public String currentText() {
        int epos = this.pos;
        // Pulls back an end one past the text so substring stays in range.
        if (epos > this.sql.length()) {
            --epos;
        }
        String txt = this.sql.substring(this.tokenStart, epos);
        String ptxt = null;
        // strip leading and trailing blanks and semicolons until nothing changes
        while (!txt.equals(ptxt)) {
            ptxt = txt;
            // The patterns are anchored, so each pass removes at most one char from each end; the
            // loop repeats until a pass changes nothing.
            txt = txt.replaceAll("^ |^;|^\t|^\r|^\n| $|;$|\t$|\r$|\n$", "");
        }
        return txt;
    }

    /**
     * Call this before reading the part whose source text is wanted; skipping whitespace first
     * keeps leading blanks out of the mark.
     */
    public void acceptToken() throws Exception {
        this.skipWhitespace();
        this.tokenStart = this.pos;
    }

    public int position() throws Exception {
        return this.pos;
    }

    /**
     * At end of input the empty token is returned instead of an error, so callers must check
     * isEmpty when the identifier is optional.
     */
    public Token nextIdentifier() throws Exception {
        Token tk = this.nextToken();
        if (tk.isEmpty() || tk.type == TokenType.Identifier) {
            return tk;
        }
        throw this.createError(ErrorMessages.format("Expected identifier but found {0} with value {1} instead.", tk.type, tk.value));
    }

    /**
     * Consumes one token and fails unless Token.matches accepts kw; running out of input gives its
     * own message.
     */
    public void expectKeyword(final String kw) throws Exception {
        Token tk = this.nextToken();
        if (tk.isEmpty()) {
            throw this.createError(ErrorMessages.format("Expected {0} but statement ended prematurely.", kw));
        }
        if (!tk.matches(kw)) {
            throw this.createError(ErrorMessages.format("Expected identifier but found {0} with value {1} instead.", tk.type, tk.value));
        }
    }

    public void expectToken(final String expected) throws Exception {
        Token tk = this.nextToken();
        if (tk.isEmpty()) {
            throw this.createError(ErrorMessages.format("Expected {0} but statement ended prematurely.", expected));
        }
        if (!tk.equals(expected)) {
            throw this.createError(ErrorMessages.format("Expected token {0} but found {1} with value {2} instead.", expected, tk.type, tk.value));
        }
    }

    public Token nextToken() throws Exception {
        this.skipWhitespace();
        if (this.atEnd()) {
            this.token = Token.EMPTY;
            this.quoted = false;
            return Token.EMPTY;
        }
        // Order matters: letters, '"', '*' and '.' are taken by the identifier branch first, so a
        // double-quoted text becomes an identifier, the word branch is reached only for '#' and
        // single quotes, and a leading '-' is read as a number.
        char c = this.peekChar();
        // Cleared before dispatch, so the current token is empty if a reader throws.
        this.token = Token.EMPTY;
        this.quoted = false;
        // N'...' marks a national string literal; otherwise N starts an identifier
        if (c == 'N') {
            this.nextChar();
            // At end of input next is set to 'N' and the cursor is stepped back; on N' the cursor
            // stays past N and c becomes the quote, so the literal goes to the string branch.
            final char next = this.atEnd() ? c : this.peekChar();
            if (next == '\'') {
                c = next;
            } else {
                this.rewind();
            }
        }
        if (c == '?') {
            this.nextChar();
            this.token = Token.PARAMETER;
        } else if (this.isIdentifierStart(c)) {
            this.token = this.readIdentifier();
        } else if (this.isWordStart(c)) {
            this.token = this.readStringToken();
        } else if (Character.isDigit(c) || c == '-') {
            this.token = this.readNumber();
        } else if (this.isSymbolChar(c)) {
            this.token = this.readOperatorToken();
        } else if (c == ';') {
            this.nextChar();
            this.token = Token.EMPTY;
        } else if (c == '/' && this.peekSecondChar() == '*') {
            this.nextChar();
            this.nextChar();
            this.token = this.readComment();
        } else if (this.matchOperator(this.pos) != Token.EMPTY) {
            this.token = this.readOperator();
        } else if (c == '{') {
            this.nextChar();
            this.token = Token.OPEN_BRACE;
        } else {
            // Any remaining char other than '}' is an error naming the char and its offset.
            if (c != '}') {
                throw this.createError(ErrorMessages.format("Unknown token {0} encountered during parsing at position {1}", c, this.pos));
            }
            this.nextChar();
            this.token = Token.CLOSE_BRACE;
        }
        return this.token;
    }

    /**
     * tokenStart needs no saving because nextToken never changes it.
     */
    public Token peekToken() throws Exception {
        int opos = this.pos;
        Token t = this.token;
        boolean q = this.quoted;
        Token result = this.nextToken();
        this.pos = opos;
        this.token = t;
        this.quoted = q;
        return result;
    }

    /**
     * Moves the cursor past the whole matched operator text.
     */
    private Token readOperator() {
        Token op = this.matchOperator(this.pos);
        if (op != Token.EMPTY) {
            this.token = op;
            this.pos += op.value.length();
            return this.token;
        }
        return Token.EMPTY;
    }

    /**
     * Returns a new Operator token for the first OPERATORS entry the text at opos starts with, or
     * EMPTY when none does or opos is at or past the end.
     */
    private Token matchOperator(final int opos) {
        for (String op : SqlParser.OPERATORS) {
            if (opos < this.sql.length() && this.sql.substring(opos).startsWith(op)) {
                return new Token(op, TokenType.Operator);
            }
        }
        return Token.EMPTY;
    }

    static boolean hasWhitespace(final String text) {
        for (int i = 0; i < text.length(); ++i) {
            if (Character.isWhitespace(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    static String formatToken(final Token t) {
        return formatToken(t, Quoter.DEFAULT);
    }

    /**
     * Identifiers go through formatText, and numbers, nulls, booleans and unquoted strings are
     * returned as is. Any other type is wrapped in single quotes, with each backslash and each
     * single quote doubled, e.g. It's gives 'It''s' and a\b gives 'a\\b'.
     */
    static String formatToken(final Token t, final Quoter quoter) {
        if (t.type == TokenType.Identifier) {
            return formatText(t.value, quoter);
        }
        if (t.type == TokenType.Number || t.type == TokenType.Null || t.type == TokenType.Bool || t.type == TokenType.UnquotedStr) {
            return t.value;
        }
        String val = t.value;
        StringBuilder str = new StringBuilder("'");
        for (int i = 0; i < val.length(); ++i) {
            final char chr = val.charAt(i);
            if (chr == '\\') {
                str.append('\\');
            }
            else if (chr == '\'') {
                str.append('\'');
            }
            str.append(chr);
        }
        str.append("'");
        return str.toString();
    }

    static String formatText(final String value) {
        return formatText(value, Quoter.DEFAULT);
    }

    /**
     * The value is trimmed first, and a lone "*" is returned unquoted, e.g. " * " gives "*"; any
     * other value goes through the quoter.
     */
    static String formatText(final String value, final Quoter quoter) {
        String formatval;
        if (!(formatval = value.trim()).equals("*")) {
            formatval = quoter.quote(formatval);
        }
        return formatval;
    }

    /**
     * Consumes one char at a time, then steps back over the first non-whitespace char so the
     * cursor rests on it.
     */
    private void skipWhitespace() throws Exception {
        while (!this.atEnd()) {
            if (!Character.isWhitespace(this.nextChar())) {
                this.rewind();
                break;
            }
        }
    }

    /**
     * Reads a [..], "..", or `..` quoted name, a lone '*', or a bare word; a bare null, true or
     * false in any case becomes a Null or Bool token instead of an identifier.
     */
    private Token readIdentifier() throws Exception {
        final char c = this.peekChar();
        Token tk = null;
        boolean alias = false;
        if (c == '[') {
            tk = new Token(this.readBracketQuoted(), true, TokenType.Identifier);
            alias = true;
        }
        else if (c == '\"') {
            tk = new Token(this.readDoubleQuoted(), true, TokenType.Identifier);
            alias = true;
        }
        else if (c == '`') {
            tk = new Token(this.readBacktickQuoted(), true, TokenType.Identifier);
            alias = true;
        }
        else if (c == '*') {
            // Only the '*' itself is consumed; a name written right after it is joined by the loop
            // at the end.
            tk = new Token("" + this.nextChar(), TokenType.Identifier);
            alias = true;
        }
        else {
            final StringBuilder str = new StringBuilder();
            char ident = ' ';
            String trailer = "";
            while (!this.atEnd()) {
                ident = this.nextChar();
                if (Character.isWhitespace(ident)) {
                    this.rewind();
                    break;
                }
                // A dot reads the rest recursively and appends it, e.g. dbo.users: the loop
                // collects dbo and the recursive call returns users, giving dbo.users; a.[b] gives
                // a.b in the same way.
                if (ident == '.') {
                    trailer = this.readIdentifier().value;
                    str.append(ident);
                    if (trailer.length() > 0) {
                        str.append(trailer);
                        break;
                    }
                    break;
                }
                else {
                    // Letters, digits and $@:_-#.* continue the word and any other char ends it
                    // and is left for the next token, so a-b is one identifier while a,b stops at
                    // the comma.
                    if (this.isWordBreak(ident)) {
                        this.rewind();
                        break;
                    }
                    str.append(ident);
                }
            }
            final String word = str.toString();
            if (word.equalsIgnoreCase("null")) {
                tk = Token.NULL;
            }
            else if (word.equalsIgnoreCase("true") || word.equalsIgnoreCase("false")) {
                // Booleans are lower-cased, so TRUE gives true.
                tk = new Token(word.toLowerCase(), TokenType.Bool);
            }
            else {
                tk = new Token(word, TokenType.Identifier);
            }
        }
        // quoted parts directly followed by more identifier text are joined into one identifier
        while (alias && !this.atEnd() && this.isIdentifierStart(this.peekChar()) && tk.type.equals(TokenType.Identifier)) {
            // e.g. "x"."y": after the quoted x the next char is '.', whose word branch returns .y,
            // so the result is the single identifier x.y.
            final Token more = this.readIdentifier();
            tk = new Token(tk.value + more.value, TokenType.Identifier);
        }
        return tk;
    }

    /**
     * A quote starts a literal that ends at the same quote char. Otherwise a bare word is read up
     * to whitespace, which is consumed, or up to a delimiter, which is left in place; an empty
     * word gives EMPTY.
     */
    private Token readStringToken() throws Exception {
        final char c = this.peekChar();
        if (c == '\'' || c == '\"') {
            return new Token(this.readBracketQuoted(), true, TokenType.Str);
        }
        final StringBuilder str = new StringBuilder();
        char ident = ' ';
        while (!this.atEnd()) {
            ident = this.nextChar();
            if (Character.isWhitespace(ident)) {
                break;
            }
            if (this.isDelimiter(ident)) {
                this.rewind();
                break;
            }
            str.append(ident);
        }
        return (str.length() > 0) ? new Token(str.toString(), TokenType.Str) : Token.EMPTY;
    }

    /**
     * Collects chars up to whitespace (consumed) or one of , ) = ; < > ! (left in place), then
     * checks the text, as hex after a 0x prefix or else as a decimal in the default locale. The
     * token keeps the original text, e.g. -12.5 becomes a Number, and if the parse throws the text
     * becomes a Str.
     */
    private Token readNumber() throws Exception {
        Token tk = Token.EMPTY;
        final StringBuilder str = new StringBuilder();
        char ident = ' ';
        while (!this.atEnd()) {
            ident = this.nextChar();
            if (",)=;<>!".indexOf(ident) >= 0) {
                this.rewind();
                break;
            }
            if (Character.isWhitespace(ident)) {
                break;
            }
            str.append(ident);
        }
        if (str.length() > 0) {
            final String text = str.toString();
            // text that does not parse as a number is kept as a string
            try {
                if (text.startsWith("0x")) {
                    Utils.parseHex(text.substring(2));
                }
                else {
                    Utils.parseDouble(text, 0.0, Locale.getDefault());
                }
                tk = new Token(text, TokenType.Number);
            }
            catch (Exception e) {
                tk = new Token(str.toString(), TokenType.Str);
            }
        }
        return tk;
    }

    private Token readComment() throws Exception {
        Token tk = Token.EMPTY;
        final StringBuilder str = new StringBuilder();
        char ident = ' ';
        while (!this.atEnd()) {
            ident = this.nextChar();
            if (ident == '*' && !this.atEnd() && this.peekChar() == '/') {
                this.nextChar();
                break;
            }
            str.append(ident);
        }
        if (str.length() > 0) {
            tk = new Token(str.toString(), TokenType.Comment);
        }
        return tk;
    }

    private Token readNumeric() throws Exception {
        final StringBuilder str = new StringBuilder();
        char ident = ' ';
        while (!this.atEnd()) {
            ident = this.nextChar();
            if (Character.isWhitespace(ident)) {
                break;
            }
            if (!Character.isDigit(ident) && ident != '.' && ident != '-') {
                this.rewind();
                break;
            }
            str.append(ident);
        }
        return (str.length() > 0) ? new Token(str.toString(), TokenType.Number) : Token.EMPTY;
    }

    /**
     * Consumes one symbol char; for ! < > = it tries a second char to form != <> <= >= or ==, and
     * otherwise steps back, e.g. <5 yields < with the cursor on 5.
     */
    private Token readOperatorToken() throws Exception {
        if (this.atEnd()) {
            return Token.EMPTY;
        }
        final char c = this.nextChar();
        if ((c == '!' | c == '<' | c == '>' | c == '=') & !this.atEnd()) {
            final char d = this.nextChar();
            if ((c == '!') & d == '=') {
                return new Token("" + c + d, TokenType.Operator);
            }
            if ((c == '<') & d == '>') {
                return new Token("" + c + d, TokenType.Operator);
            }
            if ((c == '<') & d == '=') {
                return new Token("" + c + d, TokenType.Operator);
            }
            if ((c == '>') & d == '=') {
                return new Token("" + c + d, TokenType.Operator);
            }
            if ((c == '=') & d == '=') {
                return new Token("" + c + d, TokenType.Operator);
            }
            this.rewind();
        }
        return new Token("" + c, TokenType.Operator);
    }

    private String readDoubleQuoted() throws Exception {
        this.nextChar();
        this.quoted = true;
        return this.readQuoted('\"');
    }

    private String readBacktickQuoted() throws Exception {
        this.nextChar();
        this.quoted = true;
        return this.readQuoted('`');
    }

    /**
     * [ closes with ], while ' and " close with the same char; the opening char is consumed here
     * before readQuoted starts.
     */
    private String readBracketQuoted() throws Exception {
        final char open = this.nextChar();
        char endQuote = ']';
        if (open == '\"' || open == '\'') {
            endQuote = open;
        }
        this.quoted = true;
        return this.readQuoted(endQuote);
    }

    // reads up to the closing quote; a backslash escapes the next char and '' inside '...' stands for one quote
    private String readQuoted(final char end) throws Exception {
        final StringBuilder str = new StringBuilder();
        // Offset of the opening char, since the caller has already consumed it; it is used only in
        // the unclosed-quote message.
        final int startPos = this.pos - 1;
        boolean eof = false;
        boolean isEscaping = false;
        boolean escaped = false;
        while (!this.atEnd()) {
            final char ident = this.nextChar();
            if (isEscaping) {
                str.append(ident);
                isEscaping = false;
            }
            else if (ident == end) {
                // Inside '...' a quote followed by another quote does not end the text: the first
                // is appended and escaped is set, then the second is skipped and escaped cleared,
                // so 'It''s' yields It's. Other closing chars end the text at once.
                if (end != '\'' || this.atEnd() || (this.peekChar() != '\'' && !escaped)) {
                    eof = true;
                    break;
                }
                if (!escaped) {
                    str.append(ident);
                }
                escaped = !escaped;
            }
            else if (ident == '\\') {
                // The backslash itself is dropped and the next char is taken literally, e.g. \]
                // inside brackets gives ].
                isEscaping = true;
            }
            else {
                str.append(ident);
            }
        }
        // Running out of input before the closing char is a parse error.
        if (!eof) {
            throw this.createError(ErrorMessages.format("Could not find expected closing quote character {0} matching the one found at position {1}", end, startPos));
        }
        return str.toString();
    }

    /**
     * Does no bounds check, so callers test atEnd first.
     */
    private char peekChar() {
        return this.sql.charAt(this.pos);
    }

    private boolean isDelimiter(final char ca) {
        return !Character.isLetterOrDigit(ca) && !this.isWordStart(ca);
    }

    private boolean isWordBreak(final char ca) {
        return !Character.isLetterOrDigit(ca) && "$@:_-#.*".indexOf(ca) < 0;
    }

    private boolean isIdentifierStart(final char ca) {
        return Character.isLetter(ca) || ca == '\"' || "$@:_[*`.".indexOf(ca) >= 0;
    }

    private boolean isWordStart(final char ca) {
        return Character.isLetter(ca) || ca == '#' || ca == '\'' || ca == '\"';
    }

    private boolean isSymbolChar(final char ca) {
        return "!<=>()*,.".indexOf(ca) >= 0;
    }

    public boolean atEnd() {
        return this.pos >= this.sql.length();
    }

    /**
     * Looks one char past the cursor without moving it and returns a space when there is none; the
     * cursor must not be at end.
     */
    private char peekSecondChar() throws Exception {
        this.nextChar();
        final char chr = this.atEnd() ? ' ' : this.peekChar();
        this.rewind();
        return chr;
    }

    /**
     * At end of input this raises a parse error through createError instead of an index error.
     */
    private char nextChar() throws Exception {
        if (this.atEnd()) {
            throw this.createError(ErrorMessages.format("End of input text was reached."));
        }
        return this.sql.charAt(this.pos++);
    }

    /**
     * Each use in this class follows a nextChar, so it undoes exactly one consumed char.
     */
    void rewind() {
        --this.pos;
    }

    void seek(final int newPos) {
        this.pos = newPos;
    }

    // throws the error itself; the return type lets callers write "throw createError(...)"
    public Exception createError(final String msg) throws Exception {
        throw ErrorMessages.createException("SqlException", "Malformed SQL Statement: {0}\r\nStatement:{1}", new Object[] { msg, this.sql });
    }

    static {
        OPERATORS = new String[] { "+", "-", "*", "/", ">", "<", "==", ">=", "<=", "!=" };
    }
}
