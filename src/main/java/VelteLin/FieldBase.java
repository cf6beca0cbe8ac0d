/*
 * Abstract field with an integer type code and a string value, empty by default, which subclasses
 * serialize to a FieldWriter.
 */
package VelteLin;

abstract class FieldBase {
	protected int type;
	protected String value = "";

	public abstract void serialize(FieldWriter output) throws WriteException;
}
