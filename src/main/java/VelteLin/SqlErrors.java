package VelteLin;

class SqlErrors extends ErrorMessages {
    static Exception create(String source, String pattern, Object[] args) {
        return createException(source, pattern, args);
    }
}
