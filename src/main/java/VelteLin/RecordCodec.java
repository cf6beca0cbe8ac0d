/*
 * An Asn1Element subtype that adds no members of its own.
 */
package VelteLin;

class RecordCodec extends Asn1Element {
}
