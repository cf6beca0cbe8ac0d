/*
 * Empty subclass; all of its behavior comes from ErrorMessages.
 */
package VelteLin;

class MessageFormatter extends ErrorMessages {
}
