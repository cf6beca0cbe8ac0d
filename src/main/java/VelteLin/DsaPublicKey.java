/*
 * An Asn1Type whose constructor sets tag to 2 and adds nothing else.
 */
package VelteLin;

class DsaPublicKey extends Asn1Type {

	public DsaPublicKey() {
		this.tag = 2;
	}
}
