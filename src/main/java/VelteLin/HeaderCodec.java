/*
 * Empty subclass; all of its behavior comes from ElementCodec.
 */
package VelteLin;

class HeaderCodec extends ElementCodec {
}
