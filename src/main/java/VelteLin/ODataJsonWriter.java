/*
 * Writes query results as an OData JSON feed, optionally wrapped in a JSONP callback. initialize
 * builds the entity type name and base URI from settings. writeStart opens the envelope, writeItem
 * appends one entity per call with a __metadata block and its typed properties, and writeEnd
 * closes the array and envelope and then flushes. For version 1.0 the array sits directly under
 * "d"; otherwise it sits under "d"."results", followed by optional __next and __count values.
 * writeError writes an OData error object instead.
 */
package VelteLin;

import java.util.Enumeration;

class ODataJsonWriter extends OutputFormatter {

	public static String metadataKey = "__metadata";

	public static String uriKey = "uri";

	public static String typeKey = "type";

	private String odataVersion;

	private int entryCount;

	private String typeName = null;

	private String entityUri = null;

	public ODataJsonWriter() {
		super();

		this.entryCount = 0;

		this.odataVersion = "2.0";
	}

	@Override
	public void initialize(ScriptContext context) throws FunctionException {
		// Cleared before super.initialize runs. The settings, baseUrl and resourcePath used below
		// are read only after that call.
		context.output.writer = null;

		super.initialize(context);

		// construct the full schema name
		String container = this.settings.get("odata:container");
		String schema = this.settings.get("odata:title");
		// With odata:container "Sales" and odata:title "Orders" this gives
		// "InternalSalesSchema.Orders". A null setting appears as "null" through string
		// concatenation.
		this.typeName = "Internal" + container + "Schema" + "." + schema;
		// construct the anchor to use as the odata "uri" value
		this.entityUri = this.baseUrl + this.resourcePath;
	}

	// writes the error as an OData JSON error object with code and message
	@Override
	protected void writeError(ScriptContext context, FunctionException e) {
		String code = e.getErrorCode();
		String message = e.getMessage();

		// Produces {"error": {"code": ..., "message": {"lang": "en-US", "value": ...}}}; the three
		// closing braces below match the three opened.
		this.output.append("{\r\n");
		this.output.append("\"error\": {\r\n");
		this.writeProperty("code", this.stringType, code);

		this.writeSeparator();

		this.output.append("\"message\": {\r\n");
		this.writeProperty("lang", this.stringType, "en-US");
		this.writeSeparator();
		this.writeProperty("value", this.stringType, message);
		this.output.append("\r\n}");
		this.output.append("\r\n}");
		this.output.append("\r\n}");

	}
	
	@Override
	protected void writeStart(ScriptContext context, DataItem item) throws FunctionException {
		// A non-empty callback name must be a dotted identifier, and the error is thrown before
		// anything is appended.
		String jsonpCallbackName = this.settings.lookup("odata:callback", true);
		
		if (!TextUtil.isEmpty(jsonpCallbackName))
		{
			if (!isCallbackName(jsonpCallbackName)) {
				throw ErrorMessages.error(Utils.nameOf(this),
						"The callback name is not a valid identifier.", new Object[0]);
			}
			this.output.append(jsonpCallbackName).append("(");
		}
		
		if (this.odataVersion.equals("1.0"))
		{
			this.output.append("{\r\n");
			this.output.append("\"d\" : ");
		}
		else
		{
			this.output.append("{\r\n");
			this.output.append("\"d\" : {\r\n");
			this.output.append("\"results\": ");

		}
		
		this.output.append("[");
	}

	@Override
	protected void writeItem(ScriptContext context, DataItem item) throws FunctionException {
		// itemCount and pendingCount are inherited counters. entryCount belongs to this writer and
		// only decides whether a comma precedes the entry.
		this.itemCount++;

		// readItem and resolveItemId run first; writeMetadata below appends itemId to the entity
		// URI.
		readItem(item);

		resolveItemId(context, itemId.toString());

		// append the comma before the next node
		if (this.entryCount > 0) {
			this.output.append(", ");
		}

		this.output.append("\r\n{");

		this.writeMetadata(this.entityUri, this.typeName);
		
		Enumeration en = this.columns.keys();
		
		while (en.hasMoreElements()) {
			String column = (String) en.nextElement();
			// When a selection exists, columns outside it are skipped. Columns whose type is empty
			// are never written.
			if (selectedColumns.size() > 0 && ! selectedColumns.containsKey(column))
				continue;
			String type = this.getColumnType(column);
			
			if (type.length() > 0) {
				String value = item.getValue(column);
				this.writeSeparator();
				this.writeProperty(this.getColumnName(column), type, value);
			}
		}

		this.output.append("\r\n}");

		// flush the output after every 150 entries
		this.pendingCount++;
		// pendingCount reaches 151 on the 151st entry since the last reset. That triggers a flush
		// and restarts the count at 0.
		if (this.pendingCount > 150)
		{
			this.flush(context);
			this.pendingCount = 0;
		}

		this.entryCount++;
	}

	@Override
	protected void writeEnd(ScriptContext context) throws FunctionException {
		this.output.append("\r\n]");

		if (this.odataVersion.equals("1.0")) {
			this.output.append("}");

		} else {

			// The next link and the count are written only in the nested "results" form. If
			// neither is present, the object closes on a new line.
			String nextUrl = context.getResponse().get("odata:nexturl");
			if (nextUrl != null) {
				this.output.append(", \"__next\": \"" + nextUrl + "\"\r\n");
			}

			String count = this.settings.lookup("odata:count", true);
			if (!TextUtil.isEmpty(count)) {
				this.output.append(", \"__count\": \"" + count + "\"\r\n");
			} else {
				this.output.append("\r\n");
			}

			this.output.append("}\r\n");

			this.output.append("}");

		}
		
		String jsonpCallbackName = this.settings.lookup("odata:callback", true);
		
		// The closing ); is added only when writeStart would have accepted the same callback name.
		if (!TextUtil.isEmpty(jsonpCallbackName) && isCallbackName(jsonpCallbackName))
		{
			this.output.append(");");
		}

		this.flush(context);
	}

	private void writeMetadata(String uri, String type) {
		this.output.append("\r\n\"").append(ODataJsonWriter.metadataKey).append(
				"\": {\r\n");

		// The uri value is entityUri followed by the current itemId. A separator goes before type
		// only when a uri was written.
		if (uri != null) {
			String u = new StringBuilder().append("\"").append(
					ODataJsonWriter.uriKey).append("\": \"").append(uri)
					.append(this.itemId.toString()).append("\"").toString();
			this.output.append(u);

		}

		if (type != null) {
			if (uri != null)
				this.writeSeparator();

			this.output.append(
					new StringBuilder().append("\"").append(
							ODataJsonWriter.typeKey).append("\": \"").append(
							type).append("\"\r\n").toString());
		}

		this.output.append("}");

	}

	private void writeSeparator() {
		this.output.append(", ");
	}

	// accepts dotted identifiers such as "handler" or "ns.module.handler"
	private static boolean isCallbackName(String name) {
		// The -1 limit keeps empty parts, so "a..b", ".a" and "a." fail while "ns.handler" passes.
		// Identifier-ignorable characters are rejected as well.
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0)))
				return false;
			for (int i = 0; i < part.length(); i++) {
				char c = part.charAt(i);
				if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c))
					return false;
			}
		}
		return true;
	}

	private void writeProperty(String key, String type, String value) {
		// A null key or type writes nothing, not even the property name.
		if (key == null || type == null)
			return;

		this.output.append("\"").append(key).append("\": ");

		// A null value becomes JSON null. Strings and text are JSON-escaped and quoted, dates go
		// through formatDate, numbers are written raw, booleans go through formatBoolean, and
		// objects are escaped but left unquoted.
		if (value == null) {
			this.output.append("null");
		} else {

			if (type.equals(stringType) || type.equals(textType)) {
				this.output.append("\"").append(JsonUtils.escape(value)).append("\" ");
			} else if (type.equals(this.dateType)) {
				this.output.append("\"").append(JsonUtils.formatDate(value)).append("\"");
			} else if (type.equals(this.numberType)) {
				this.output.append(value);
			} else if (type.equals(this.booleanType)) {
				this.output.append(JsonUtils.formatBoolean(value));
			} else if (type.equals(this.objectType)) {
				this.output.append(JsonUtils.escape(value));
			}
		}
	}

}
