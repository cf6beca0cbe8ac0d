/*
 * Sets decoded whenever finish runs, then completes as Asn1Element does.
 */
package VelteLin;

class Asn1Type extends Asn1Element {

	boolean decoded;

	@Override
	int finish(byte[] buf, int pos) {
		decoded = true;
		return super.finish(buf, pos);
	}
}
