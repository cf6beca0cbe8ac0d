/*
 * Lists the kinds a Token can have, including Null and Bool.
 */
package VelteLin;

public enum TokenType {
    Identifier, Str, UnquotedStr, Number, Operator, Comment, Null, Bool
}
