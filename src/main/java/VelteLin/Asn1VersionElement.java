/*
 * Element preset to expect tag 2, so readHeader accepts only tag 2, primitive or constructed.
 */
package VelteLin;

class Asn1VersionElement extends Asn1Element {

	public Asn1VersionElement() {
		this.tag = 2;
	}
}
