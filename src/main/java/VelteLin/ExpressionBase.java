/*
 * Declares an empty package-private subclass of ExpressionNode, adding no members.
 */
package VelteLin;

 class ExpressionBase extends ExpressionNode {}
