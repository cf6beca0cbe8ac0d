/*
 * Declares an empty package-private subclass of EntryElement, adding no members.
 */
package VelteLin;

 class ElementBase extends EntryElement {}
