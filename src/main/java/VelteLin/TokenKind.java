package VelteLin;

/**
 * The token types under the names SelectQuery2 uses.
 */
class TokenKind {
    static final TokenType Identifier = TokenType.Identifier;
    static final TokenType Str = TokenType.Str;
    static final TokenType UnquotedStr = TokenType.UnquotedStr;
    static final TokenType Number = TokenType.Number;
    static final TokenType Operator = TokenType.Operator;
    static final TokenType Comment = TokenType.Comment;
}
