/*
 * Adds nothing to Asn1Element, so it parses and encodes alike.
 */
package VelteLin;

class Asn1ContentElement extends Asn1Element {
}
