/*
 * Immutable name and value pair, set once by the constructor and then only read.
 */
package VelteLin;

class Attribute {

    private String name;

    private String value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
