package VelteLin;

class BodyCodec extends ElementCodec {
}
