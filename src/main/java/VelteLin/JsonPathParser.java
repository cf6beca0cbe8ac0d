/*
 * Parses JSON text into a tree of nodes that record each value's type and its start and end
 * offsets in the text, then navigates the tree with slash paths rooted at /json. setXPath and
 * hasXPath move a shared current node that the getters read. After parse, the current node is the
 * root. Scalar values are not stored in the nodes; their content is cut from the kept text when
 * asked for.
 */
package VelteLin;

import java.util.Vector;

public class JsonPathParser
{
	/**
	 * text.substring(start, end) is the node's exact source text. key is empty for array elements
	 * and the root.
	 */
	private static class Node
	{
		String key = "";
		String type;
		int start;
		int end;
		Node parent;
		Vector<Node> children = new Vector<Node>();
	}

	private String text = "";
	private Node root;
	private Node current;
	private int pos;
	/**
	 * When false, parse still checks the whole text but keeps no tree, so every later path lookup
	 * finds nothing.
	 */
	private boolean keepTree = true;
	private boolean unescape = true;

	public JsonPathParser()
	{
	}

	public JsonPathParser(Object owner, Object listener)
	{
	}

	public void reset()
	{
		text = "";
		root = null;
		current = null;
	}

	public void setKeepTree(boolean keepTree)
	{
		this.keepTree = keepTree;
	}

	public void setUnescape(boolean unescape)
	{
		this.unescape = unescape;
	}

	/**
	 * Throws ServiceException 605 on malformed input or on any non-space text after the top value.
	 * root and current are assigned only after the whole text has been read.
	 */
	public void parse(String json)
	{
		text = json;
		pos = 0;
		Node top = readValue(null);
		skipSpace();
		if (pos < text.length())
		{
			throw error();
		}
		root = keepTree ? top : null;
		current = root;
	}

	/**
	 * A missing path throws ServiceException 605 and leaves the current node where it was.
	 * hasXPath is the variant that does not throw.
	 */
	public void setXPath(String path)
	{
		Node node = find(path);
		if (node == null)
		{
			throw new ServiceException(605, "XPath does not exist: " + path);
		}
		current = node;
	}

	public boolean hasXPath(String path)
	{
		Node node = find(path);
		if (node != null)
		{
			current = node;
		}
		return node != null;
	}

	public String getKey()
	{
		return current.key;
	}

	/**
	 * An array element reports its array's name instead of its own empty key, and the root is
	 * always called json.
	 */
	public String getName()
	{
		if (current == root)
		{
			return "json";
		}
		return current.parent.type.equals("array") ? nameOf(current.parent) : current.key;
	}

	public String getType()
	{
		return current.type;
	}

	/**
	 * A string loses its surrounding quotes but keeps its escapes. Any other type returns its
	 * exact source text, for example an object with its braces.
	 */
	public String getContent()
	{
		if (current.type.equals("string"))
		{
			return text.substring(current.start + 1, current.end - 1);
		}
		return text.substring(current.start, current.end);
	}

	/**
	 * Escapes are decoded only for strings, and only while unescape is on.
	 */
	public String getValue()
	{
		TextBuffer value = new TextBuffer();
		value.set(getContent());
		if (unescape && current.type.equals("string"))
		{
			JsonField.unescape(value);
		}
		return value.get();
	}

	public int getChildCount()
	{
		return current.children.size();
	}

	/**
	 * Array elements are listed under the array's own name, once per element, matching getName.
	 */
	public Vector getChildren()
	{
		Vector names = new Vector();
		for (int i = 0; i < current.children.size(); i++)
		{
			Node child = current.children.get(i);
			names.add(current.type.equals("array") ? nameOf(current) : child.key);
		}
		return names;
	}

	private String nameOf(Node node)
	{
		return node == root ? "json" : node.key;
	}

	// paths look like /json/a/b[2]/[1]: a name, a name with a 1-based index, or an index alone
	private Node find(String path)
	{
		if (root == null)
		{
			return null;
		}
		String[] steps = path.split("/");
		// The path must start with /json, so a relative path or another root name returns null.
		if (steps.length < 2 || !steps[0].equals("") || !steps[1].equals("json"))
		{
			return null;
		}
		Node node = root;
		// Each step narrows node; a null from any step ends the loop and becomes the result.
		for (int s = 2; s < steps.length && node != null; s++)
		{
			String step = steps[s];
			int index = 0;
			int bracket = step.indexOf('[');
			// For b[2] the index becomes 2 and the step becomes b. For [1] the step becomes empty.
			// A non-numeric index makes the whole path fail.
			if (bracket != -1 && step.endsWith("]"))
			{
				try
				{
					index = Integer.parseInt(step.substring(bracket + 1, step.length() - 1).trim());
				}
				catch (NumberFormatException ex)
				{
					return null;
				}
				step = step.substring(0, bracket);
			}
			if (step.length() == 0)
			{
				// A bare index picks the nth child of an object or an array alike. An index of 0
				// or one beyond the count yields null.
				node = index >= 1 && index <= node.children.size() ? node.children.get(index - 1) : null;
			}
			else
			{
				node = member(node, step, index);
			}
		}
		return node;
	}

	/**
	 * Only object nodes match by key, and with index 0 the first member with that key wins. If the
	 * matching member is an array, the index selects inside it, so a[2] is the array's second
	 * element. Otherwise the index counts members that repeat the key, so a[2] is the second
	 * member named a.
	 */
	private Node member(Node node, String key, int index)
	{
		int seen = 0;
		for (int i = 0; i < node.children.size(); i++)
		{
			Node child = node.children.get(i);
			if (node.type.equals("object") && child.key.equals(key))
			{
				if (index == 0)
				{
					return child;
				}
				if (child.type.equals("array"))
				{
					return index <= child.children.size() ? child.children.get(index - 1) : null;
				}
				if (++seen == index)
				{
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Recursive-descent reader. On return, pos is just past the value, and start and end bracket
	 * it in the text. A member's key is set by the caller after the child is read, since this
	 * method takes no key.
	 */
	private Node readValue(Node parent)
	{
		skipSpace();
		if (pos >= text.length())
		{
			throw error();
		}
		Node node = new Node();
		node.parent = parent;
		node.start = pos;
		char c = text.charAt(pos);
		if (c == '{')
		{
			node.type = "object";
			pos++;
			if (!next('}'))
			{
				do
				{
					skipSpace();
					int keyStart = pos;
					readString();
					TextBuffer key = new TextBuffer();
					// keyStart + 1 and pos - 1 drop the two quotes that readString stepped over,
					// and the escapes in the key are then decoded.
					key.set(text.substring(keyStart + 1, pos - 1));
					JsonField.unescape(key);
					expect(':');
					Node child = readValue(node);
					child.key = key.get();
					node.children.add(child);
				}
				while (next(','));
				expect('}');
			}
		}
		else if (c == '[')
		{
			node.type = "array";
			pos++;
			if (!next(']'))
			{
				do
				{
					// After a trailing comma, readValue reaches the closing bracket and reads it
					// as an empty word, which fails. In objects, the same comma fails in
					// readString.
					node.children.add(readValue(node));
				}
				while (next(','));
				expect(']');
			}
		}
		else if (c == '"')
		{
			node.type = "string";
			readString();
		}
		else
		{
			// A bare word runs until a structural character or a space, tab or line break. Only
			// true, false, null and plain decimal numbers are accepted, so +1, .5 and 1. fail.
			while (pos < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(pos)) == -1)
			{
				pos++;
			}
			String word = text.substring(node.start, pos);
			if (word.equals("true") || word.equals("false"))
			{
				node.type = "boolean";
			}
			else if (word.equals("null"))
			{
				node.type = "null";
			}
			else if (word.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?"))
			{
				node.type = "number";
			}
			else
			{
				throw error();
			}
		}
		node.end = pos;
		return node;
	}

	/**
	 * Steps over a quoted string without decoding it. A backslash skips the character after it, so
	 * an escaped quote does not end the string, and a missing closing quote throws.
	 */
	private void readString()
	{
		if (pos >= text.length() || text.charAt(pos) != '"')
		{
			throw error();
		}
		pos++;
		while (pos < text.length() && text.charAt(pos) != '"')
		{
			pos += text.charAt(pos) == '\\' ? 2 : 1;
		}
		if (pos >= text.length())
		{
			throw error();
		}
		pos++;
	}

	/**
	 * Skips whitespace, then consumes c only when it is next. The skipped whitespace stays
	 * consumed either way.
	 */
	private boolean next(char c)
	{
		skipSpace();
		if (pos < text.length() && text.charAt(pos) == c)
		{
			pos++;
			return true;
		}
		return false;
	}

	private void expect(char c)
	{
		if (!next(c))
		{
			throw error();
		}
	}

	private void skipSpace()
	{
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
		{
			pos++;
		}
	}

	/**
	 * The position is where reading stopped, which is where the fault was found.
	 */
	private ServiceException error()
	{
		return new ServiceException(605, "Invalid JSON at position " + pos + ".");
	}
}
