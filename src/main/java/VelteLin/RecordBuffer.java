/*
 * An Asn1Writer subtype that adds no members of its own.
 */
package VelteLin;

class RecordBuffer extends Asn1Writer {
}
