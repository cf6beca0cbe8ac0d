/*
 * Declares a subclass of Token that adds no members of its own.
 */
package VelteLin;

class TokenNode extends Token {
}
