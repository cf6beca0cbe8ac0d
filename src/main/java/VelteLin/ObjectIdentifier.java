/*
 * Decodes an ASN.1 object identifier, tag 6, into dotted decimal text after the inherited decode
 * has read its content bytes.
 */
package VelteLin;

class ObjectIdentifier extends Asn1Type {

	String dotted = "";

	public ObjectIdentifier() {
		this.tag = 6;
	}

	@Override
	protected int decode(byte[] buf, int pos) {
		pos = super.decode(buf, pos);
		StringBuffer sb = new StringBuffer();
		long value = 0;
		for (int i = 0; i < content.length; i++) {
			// Each arc is base 128, with the high bit set on every byte except the arc's last.
			value = (value << 7) | (content[i] & 0x7F);
			if ((content[i] & 0x80) != 0)
				continue;
			if (sb.length() == 0) {
				// The first value packs two arcs as 40 times X plus Y, with X at most 2. For
				// example, 42 gives 1.2 and 100 gives 2.20.
				int first = (int) Math.min(value / 40, 2);
				sb.append(first).append('.').append(value - 40 * first);
			} else {
				sb.append('.').append(value);
			}
			value = 0;
		}
		dotted = sb.toString();
		return pos;
	}
}
