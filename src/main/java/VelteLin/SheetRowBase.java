/*
 * Declares an empty package-private subclass of RowDefinition, adding no members.
 */
package VelteLin;

class SheetRowBase extends RowDefinition {}
