/*
 * Groups an entry's name, label, schema and options, all set by the constructor.
 */
package VelteLin;

class ParsedEntry
{
	public String name;
	public SchemaInfo schema;
	public EntryOptions options;
	public String label = "";

	public ParsedEntry(String name, String label, SchemaInfo schema, EntryOptions options)
	{
		this.name = name;
		this.schema = schema;
		this.label = label;
		this.options = options;
	}

}
