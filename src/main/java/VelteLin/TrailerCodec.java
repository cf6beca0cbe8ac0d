/*
 * Declares an ElementCodec subclass whose constructors do nothing and do not keep the settings
 * passed.
 */
package VelteLin;

class TrailerCodec extends ElementCodec {

	public TrailerCodec() {
	}

	public TrailerCodec(CodecSettings config) {
	}
}
