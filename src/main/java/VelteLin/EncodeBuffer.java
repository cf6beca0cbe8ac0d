package VelteLin;

/**
 * Asn1Writer under another name, with no members added.
 */
class EncodeBuffer extends Asn1Writer {
}
