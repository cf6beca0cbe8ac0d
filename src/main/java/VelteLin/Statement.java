package VelteLin;

class Statement extends BaseStatement {
}
