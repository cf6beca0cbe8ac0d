package VelteLin;

class NameUtil {
    /**
     * The column name without its table qualifier.
     */
    static String normalize(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
