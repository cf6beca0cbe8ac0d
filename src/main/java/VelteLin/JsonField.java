/*
 * One JSON value as a tree that can be built in code or loaded from a JsonPathParser, then written
 * back out as JSON text. Each field has a name, a string value and child fields, and its type
 * decides how writeTo renders it. load walks the parser's tree by issuing indexed paths one level
 * at a time. escape encodes text for output; unescape decodes JSON escapes and is also used by the
 * parser.
 */
package VelteLin;

import java.util.Vector;

public class JsonField
{
	// 0 text, 1 array, 2 object, 3 a literal written as is (number, true, false, null)
	private int type;
	/**
	 * An empty name makes writeTo emit the value without a key, as for array elements and the
	 * root.
	 */
	private String name = "";
	private String value = "";
	private Vector<JsonField> children = new Vector<JsonField>();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * Always marks the field as text, so writeTo quotes and escapes the value.
	 */
	public void setValue(String value)
	{
		this.value = value;
		type = 0;
	}

	/**
	 * Raw values are written unquoted, so the text must already be valid JSON, such as a number,
	 * true, false or null.
	 */
	public void setRawValue(String value)
	{
		this.value = value;
		type = 3;
	}

	public void setIntValue(int value)
	{
		setRawValue(String.valueOf(value));
	}

	/**
	 * Matching ignores case, so TRUE also gives true; any other text, including an empty value,
	 * gives false.
	 */
	public boolean getBooleanValue()
	{
		return "true".equalsIgnoreCase(value);
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getChildCount()
	{
		return children.size();
	}

	public JsonField getChild(int index)
	{
		return children.get(index);
	}

	public void addChild(JsonField child)
	{
		children.add(child);
	}

	public void clearChildren()
	{
		children.clear();
	}

	public void addString(String name, String value)
	{
		JsonField child = new JsonField();
		child.setName(name);
		child.setValue(value);
		addChild(child);
	}

	/**
	 * Stored as raw true or false so the value is written without quotes.
	 */
	public void addBoolean(String name, boolean value)
	{
		JsonField child = new JsonField();
		child.setName(name);
		child.setRawValue(String.valueOf(value));
		addChild(child);
	}

	// reads the node at path, with all it holds
	public void load(JsonPathParser parser, String path)
	{
		// setXPath moves the parser's shared current node, and the recursion below moves it again.
		// That is why the key and the kind are read first.
		parser.setXPath(path);
		name = parser.getKey();
		String kind = parser.getType();
		children.clear();
		value = "";
		// Children are reached by bare 1-based index, which the parser resolves for objects as
		// well as arrays. Object members therefore come back in source order, each taking its key
		// from getKey.
		if (kind.equals("object") || kind.equals("array"))
		{
			type = kind.equals("array") ? 1 : 2;
			int count = parser.getChildCount();
			for (int i = 0; i < count; i++)
			{
				JsonField child = new JsonField();
				child.load(parser, path + "/[" + (i + 1) + "]");
				children.add(child);
			}
		}
		else
		{
			// Numbers, booleans and null become raw values, so they are written back unquoted.
			type = kind.equals("string") ? 0 : 3;
			value = parser.getValue();
		}
	}

	public void writeTo(TextBuffer writer)
	{
		if (name.length() > 0)
		{
			writer.append('"');
			writer.append(escape(name));
			writer.append("\": ");
		}
		// A field with children is written as a container even when its type is 0 or 3. It then
		// gets braces, because only type 1 gets brackets.
		if (type == 1 || type == 2 || children.size() > 0)
		{
			writer.append(type == 1 ? '[' : '{');
			for (int i = 0; i < children.size(); i++)
			{
				if (i > 0)
				{
					writer.append(", ");
				}
				children.get(i).writeTo(writer);
			}
			writer.append(type == 1 ? ']' : '}');
		}
		else if (type == 3)
		{
			// An empty raw value is written as null, for example after setRawValue with an empty
			// string.
			writer.append(value.length() == 0 ? "null" : value);
		}
		else
		{
			writer.append('"');
			writer.append(escape(value));
			writer.append('"');
		}
	}

	/**
	 * Escapes the quote and the backslash with a backslash, writes newline, carriage return and
	 * tab by their letters, and writes other characters below 0x20 as a backslash-u escape with
	 * four hex digits. For example, char 1 gives 0001 after that escape.
	 */
	private static String escape(String text)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '"' || c == '\\')
			{
				sb.append('\\').append(c);
			}
			else if (c == '\n')
			{
				sb.append("\\n");
			}
			else if (c == '\r')
			{
				sb.append("\\r");
			}
			else if (c == '\t')
			{
				sb.append("\\t");
			}
			else if (c < 0x20)
			{
				sb.append(String.format("\\u%04x", (int) c));
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Decodes escapes in place by replacing the buffer's text. It returns at once, leaving the
	 * buffer untouched, when there is no backslash.
	 */
	public static void unescape(TextBuffer text)
	{
		String s = text.get();
		if (s.indexOf('\\') == -1)
		{
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// A backslash that is the last character is kept as is.
			if (c != '\\' || i + 1 >= s.length())
			{
				sb.append(c);
				continue;
			}
			char e = s.charAt(++i);
			if (e == 'n')
			{
				sb.append('\n');
			}
			else if (e == 'r')
			{
				sb.append('\r');
			}
			else if (e == 't')
			{
				sb.append('\t');
			}
			else if (e == 'b')
			{
				sb.append('\b');
			}
			else if (e == 'f')
			{
				sb.append('\f');
			}
			else if (e == 'u' && i + 4 < s.length())
			{
				sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
				i += 4;
			}
			else
			{
				// Any other escaped character, such as a quote, backslash or slash, is kept
				// without its backslash.
				sb.append(e);
			}
		}
		text.set(sb.toString());
	}
}
