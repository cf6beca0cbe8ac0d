/*
 * Attribute subclass whose getKey returns the inherited name, so key and name always match.
 */
package VelteLin;

class HeadElement extends Attribute {

    public HeadElement(String key, String value) {
        super(key, value);
    }

    public String getKey() {
        return this.getName();
    }
}
