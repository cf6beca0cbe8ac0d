/*
 * Feeds ODataJsonWriter a two-item ScriptContext and parses its output with Gson. script() sets
 * the odata: options, column types and two items, plus one extra option chosen per test. The tests
 * check the d wrapper, per-item metadata, value conversion, column selection, the callback wrapper
 * and how failures become an error object.
 */
package VelteLin;

import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.Test;

public class ODataJsonWriterTest {
	private OperationsHost host = new OperationsHost(new ConfigProperties());

	private ScriptContext script(String extra) {
		// An empty odata:callback value gives plain JSON.
		ScriptContext ctx = host.newScript(new String[] { "odata:container=Shop", "odata:title=Products",
				"odata:baseurl=http://localhost/odata/", "odata:resourcepath=Products", "odata:count=7", extra });
		ctx.columns.put("name", "string");
		ctx.columns.put("price", "double");
		ctx.columns.put("added", "datetime");
		// The colon in stock:ok is written as stock_ok.
		ctx.columns.put("stock:ok", "bool");
		ctx.columns.put("blob", "binary");
		ctx.setOutput("name", "Tea \"green\"\n");
		ctx.setOutput("price", "2.5");
		ctx.setOutput("added", "2024-01-15T10:30:00Z");
		ctx.setOutput("stock:ok", "yes");
		ctx.setOutput("blob", "x");
		// The first item gets key tea 1; the second, pushed by pushOutput with no key, is
		// addressed by its position 2.
		ctx.pushItem("tea 1", "");
		ctx.setOutput("name", "Mug");
		ctx.setOutput("price", "8");
		ctx.setOutput("added", "2024-02-01");
		ctx.setOutput("stock:ok", "false");
		ctx.pushOutput();
		return ctx;
	}

	@Test
	public void writesItemsAsODataV2Json() throws Exception {
		ScriptContext ctx = script("odata:callback=");
		ctx.getResponse().set("odata:nexturl", "http://localhost/odata/Products?$skip=2");
		// __next comes from the response's odata:nexturl, and __count from odata:count as a
		// string.
		JsonObject d = JsonParser.parseString(host.format(new ODataJsonWriter(), ctx)).getAsJsonObject().getAsJsonObject("d");
		assertEquals(2, d.getAsJsonArray("results").size());
		assertEquals("http://localhost/odata/Products?$skip=2", d.get("__next").getAsString());
		assertEquals("7", d.get("__count").getAsString());
		JsonObject tea = d.getAsJsonArray("results").get(0).getAsJsonObject();
		JsonObject mug = d.getAsJsonArray("results").get(1).getAsJsonObject();
		// A text key is quoted and URL-encoded: tea 1 becomes 'tea%201'.
		assertEquals("http://localhost/odata/Products('tea%201')", tea.getAsJsonObject("__metadata").get("uri").getAsString());
		// The type name joins the container Shop with Products.
		assertEquals("InternalShopSchema.Products", tea.getAsJsonObject("__metadata").get("type").getAsString());
		assertEquals("http://localhost/odata/Products(2)", mug.getAsJsonObject("__metadata").get("uri").getAsString());
		assertEquals("Tea \"green\"\n", tea.get("name").getAsString());
		assertEquals(2.5, tea.get("price").getAsDouble(), 0);
		assertTrue(tea.get("price").getAsJsonPrimitive().isNumber());
		// datetime values become /Date(n)/ with n in milliseconds since the epoch; the date-only
		// 2024-02-01 maps to its midnight UTC, 1706745600000.
		assertEquals("/Date(1705314600000)/", tea.get("added").getAsString());
		assertEquals("/Date(1706745600000)/", mug.get("added").getAsString());
		// yes and false are read as booleans.
		assertTrue(tea.get("stock_ok").getAsBoolean());
		assertFalse(mug.get("stock_ok").getAsBoolean());
		// The binary column is left out.
		assertFalse(tea.has("blob"));
	}

	@Test
	public void checksCallbackAndSelectsColumns() throws Exception {
		String out = host.format(new ODataJsonWriter(), script("odata:callback=app.feed.load"));
		// A dotted callback name wraps the JSON as name({...});.
		assertTrue(out.startsWith("app.feed.load({"));
		assertTrue(out.endsWith("});"));
		out = host.format(new ODataJsonWriter(), script("odata:select=name,price"));
		JsonObject mug = JsonParser.parseString(out).getAsJsonObject().getAsJsonObject("d").getAsJsonArray("results").get(1).getAsJsonObject();
		// select keeps only the listed columns beside __metadata; without odata:nexturl there is
		// no __next.
		assertEquals("[__metadata, name, price]", new java.util.TreeSet(mug.keySet()).toString());
		assertFalse(out.contains("__next"));
		// A name starting with a digit, an empty segment or parentheses is refused with an error
		// object in the output rather than an exception.
		for (String bad : new String[] { "1bad", "a..b", "alert(1)" }) {
			JsonObject error = JsonParser.parseString(host.format(new ODataJsonWriter(), script("odata:callback=" + bad))).getAsJsonObject().getAsJsonObject("error");
			assertEquals("odatajsonwriter", error.get("code").getAsString());
			assertEquals("The callback name is not a valid identifier.", error.getAsJsonObject("message").get("value").getAsString());
		}
		ODataJsonWriter failing = new ODataJsonWriter() {
			protected void writeStart(ScriptContext context, DataItem item) throws FunctionException {
				throw new FunctionException("MailMove", "The mailbox \"Old\\Mail\" does not exist.");
			}
		};
		// A FunctionException from writeStart also becomes an error object; the quotes and
		// backslash in its message are escaped, so it parses back unchanged.
		JsonObject error = JsonParser.parseString(host.format(failing, script("odata:callback="))).getAsJsonObject().getAsJsonObject("error");
		assertEquals("The mailbox \"Old\\Mail\" does not exist.", error.getAsJsonObject("message").get("value").getAsString());
	}
}
