/*
 * Abstract base for anything that returns a string value looked up by name.
 */
package VelteLin;

public abstract class Item {

	public abstract String getValue(String name);
}
