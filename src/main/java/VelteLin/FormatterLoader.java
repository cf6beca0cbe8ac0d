/*
 * Resolves a class by name and returns it only if it implements Function; a class that is not
 * found or does not implement Function raises IllegalArgumentException.
 */
package VelteLin;

public class FormatterLoader {

	public static Class loadFormatter(String name) {
		try {
			Class c = Class.forName(name);
			if (Function.class.isAssignableFrom(c)) {
				return c;
			}
		} catch (ClassNotFoundException e) {
		}
		throw new IllegalArgumentException("Unknown formatter: " + name);
	}
}
