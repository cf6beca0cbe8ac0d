package VelteLin;

class BlockCodec extends Asn1Type {
}
