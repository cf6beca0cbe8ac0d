/*
 * Reads and writes an ASN.1 AlgorithmIdentifier, an object identifier optionally followed by
 * parameters.
 */
package VelteLin;

// SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }
class AlgorithmIdentifier extends Asn1Type {

	ObjectIdentifier oid = new ObjectIdentifier();

	Asn1Element parameters = new Asn1Element();

	public AlgorithmIdentifier() {
		// 48 is 0x30, the universal SEQUENCE tag with its constructed bit set.
		this.tag = 48;
	}

	@Override
	public void encode(DerWriter writer) throws AsnException {
		// The contents are built in a separate writer so their length is known before the tag and
		// length go in front.
		DerWriter block = new DerWriter();
		oid.encode(block);
		if (parameters.isPresent())
			parameters.encode(block);
		block.wrapWithTag(tag);
		writer.writeBytes(block.toByteArray());
	}

	@Override
	protected int decode(byte[] buf, int pos) {
		pos = oid.parse(buf, pos);
		// An incomplete identifier stops decoding here, and the position reached so far is
		// returned.
		if (!oid.complete)
			return pos;
		// Parameters count as present only when bytes remain before the end of this element's
		// contents.
		if (pos < contentEnd) {
			parameters.setPresent(true);
			pos = parameters.parse(buf, pos);
			if (!parameters.complete)
				return pos;
		}
		return decodeTail(buf, pos);
	}
}
