/*
 * Package-private class with no fields or methods of its own.
 */
package VelteLin;

class CodecSettings {
}
