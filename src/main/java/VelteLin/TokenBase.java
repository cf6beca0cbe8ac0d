/*
 * Declares an empty package-private subclass of TokenNode, adding no members.
 */
package VelteLin;

 class TokenBase extends TokenNode {}
