/*
 * Declares formatting of an item with parameters, plus a getInfo description.
 */
package VelteLin;

public interface ValueFormatter {

	String format(Item item, String[] params) throws OpsException;

	String getInfo();
}
