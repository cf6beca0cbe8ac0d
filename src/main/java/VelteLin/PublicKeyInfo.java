/*
 * Encodes and decodes an ASN.1 public key structure made of an algorithm identifier and a bit
 * string that holds the key. On decode it picks a key parser from the algorithm's object
 * identifier.
 */
package VelteLin;

class PublicKeyInfo extends Asn1Type {

    AlgorithmIdentifier algorithm = new AlgorithmIdentifier();

    BitStringValue keyData = new BitStringValue();

    Asn1Type publicKey = null;

    public PublicKeyInfo() {
        // 48 is 0x30, the DER tag for a constructed SEQUENCE.
        tag = 48;
    }

    @Override
    public void encode(DerWriter writer) throws AsnException {
        DerWriter content = new DerWriter();
        algorithm.encode(content);
        keyData.encode(content);
        content.wrapWithTag(tag);
        writer.writeBytes(content.toByteArray());
    }

    @Override
    protected int decode(byte[] buffer, int index) {
        index = algorithm.parse(buffer, index);
        // When a part fails to decode, the method returns the index reached so far without setting
        // publicKey.
        if (!algorithm.decoded) {
            return index;
        }
        index = keyData.parse(buffer, index);
        if (!keyData.decoded) {
            return index;
        }
        byte[] keyBytes = keyData.value;
        // In a DER bit string the first byte counts the unused trailing bits. Only 0 is accepted,
        // and that byte is stripped before the key bytes are parsed.
        if (keyBytes[0] != 0) {
            throw new AsnException(225, "Unrecognized public key format.");
        }
        byte[] encodedKey = new byte[keyBytes.length - 1];
        System.arraycopy(keyBytes, 1, encodedKey, 0, encodedKey.length);
        // The three accepted identifiers are the standard RSA, DSA and elliptic-curve key OIDs. In
        // the elliptic-curve case the bit string object itself becomes publicKey.
        if (algorithm.oid.dotted.equals("1.2.840.113549.1.1.1")) {
            publicKey = new PairBlockEncoder();
            publicKey.parse(encodedKey, 0);
        } else if (algorithm.oid.dotted.equals("1.2.840.10040.4.1")) {
            publicKey = new DsaPublicKey();
            publicKey.parse(encodedKey, 0);
        } else if (algorithm.oid.dotted.equals("1.2.840.10045.2.1")) {
            publicKey = keyData;
        } else {
            throw new AsnException(225, "Unrecognized public key format.");
        }
        return decodeTail(buffer, index);
    }
}
