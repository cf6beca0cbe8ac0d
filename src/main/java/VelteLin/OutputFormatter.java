/*
 * Base for writers that render DataItems as text, with subclasses supplying the start, item, end
 * and error sections. initialize must run first. It reads the settings and the column-type table
 * from the context, collects the odata:select column names and makes sure the context output has a
 * UTF-8 writer. Subclasses build text in the shared output buffer and call flush to write and
 * clear it; itemId holds the key text of the item being written.
 */
package VelteLin;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.StringTokenizer;

public abstract class OutputFormatter {
	/**
	 * Type names that getColumnType returns; subclasses can reassign them to their own vocabulary.
	 */
	protected String stringType = "string";
	protected String textType = "text";
	protected String dateType = "datetime";
	protected String numberType = "number";
	protected String booleanType = "boolean";
	protected String objectType = "object";

	protected ValueMap settings;
	protected Hashtable columns;
	/**
	 * Used as a set: the keys are the selected column names and every value is an empty string.
	 */
	protected Hashtable selectedColumns = new Hashtable();
	protected StringBuffer output = new StringBuffer();
	protected StringBuffer itemId = new StringBuffer();
	protected String baseUrl;
	protected String resourcePath;
	protected int pendingCount;
	/**
	 * Serves as the fallback id when an item has none.
	 */
	protected int itemCount;

	public void initialize(ScriptContext context) throws FunctionException {
		settings = context.getInputs();
		columns = context.columns;
		baseUrl = valueOf(settings.lookup("odata:baseurl", true));
		resourcePath = valueOf(settings.lookup("odata:resourcepath", true));
		// Selected names are trimmed and empty tokens skipped, so a, b,,c selects a, b and c.
		String select = settings.lookup("odata:select", true);
		if (!TextUtil.isEmpty(select)) {
			StringTokenizer st = new StringTokenizer(select, ",");
			while (st.hasMoreTokens())
				selectedColumns.put(st.nextToken().trim(), "");
		}
		// An existing writer is kept; only when none is set is a UTF-8 writer wrapped around the
		// raw stream.
		if (context.output.writer == null)
			context.output.writer = new OutputStreamWriter(context.output.stream, StandardCharsets.UTF_8);
	}

	private static String valueOf(String value) {
		return value == null ? "" : value;
	}

	protected void readItem(DataItem item) {
		itemId.setLength(0);
		if (item.id != null)
			itemId.append(item.id);
	}

	/**
	 * An all-digit id is written bare in parentheses, so 42 gives (42). Any other id is
	 * URL-encoded and wrapped in quotes inside parentheses. An empty or null id falls back to
	 * itemCount.
	 */
	protected void resolveItemId(ScriptContext context, String id) {
		if (TextUtil.isEmpty(id))
			id = String.valueOf(itemCount);
		itemId.setLength(0);
		if (id.matches("[0-9]+"))
			itemId.append('(').append(id).append(')');
		else
			itemId.append("('").append(Utils.urlEncode(id)).append("')");
	}

	protected String getColumnType(String column) {
		// Unknown columns and unrecognized type names both map to an empty string. Matching
		// ignores case, so DateTime maps to dateType.
		String type = (String) columns.get(column);
		if (type == null)
			return "";
		type = type.toLowerCase();
		if (type.equals("string"))
			return stringType;
		if (type.equals("text"))
			return textType;
		if (type.equals("date") || type.equals("datetime"))
			return dateType;
		if (type.equals("int") || type.equals("long") || type.equals("double") || type.equals("decimal") || type.equals("number"))
			return numberType;
		if (type.equals("bool") || type.equals("boolean"))
			return booleanType;
		if (type.equals("object"))
			return objectType;
		return "";
	}

	protected String getColumnName(String column) {
		// Colons become underscores, so odata:id gives odata_id.
		return column.replace(':', '_');
	}

	/**
	 * The buffer is cleared only after a successful write. On IOException it keeps its text, and
	 * the failure is rethrown as a FunctionException carrying the IOException's message.
	 */
	protected void flush(ScriptContext context) throws FunctionException {
		try {
			context.output.writer.write(output.toString());
			context.output.writer.flush();
		} catch (IOException e) {
			throw new FunctionException(Utils.nameOf(this), e.getMessage());
		}
		output.setLength(0);
	}

	protected abstract void writeStart(ScriptContext context, DataItem item) throws FunctionException;

	protected abstract void writeItem(ScriptContext context, DataItem item) throws FunctionException;

	protected abstract void writeEnd(ScriptContext context) throws FunctionException;

	/**
	 * Unlike the other sections, writeError declares no exception, so implementations must handle
	 * their own write failures.
	 */
	protected abstract void writeError(ScriptContext context, FunctionException e);
}
