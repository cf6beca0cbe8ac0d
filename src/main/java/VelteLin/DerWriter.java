package VelteLin;

/**
 * Asn1Writer under another name, with no members added.
 */
class DerWriter extends Asn1Writer {
}
