package VelteLin;

import java.util.Vector;

/**
 * JSON parsed into a tree, nodes selected by XPath-style paths rooted at /json ("/json/a/b[2]": 2nd element of array b).
 */
public class JsonPathParser {
	private Node root;
	private Node current;
	private String text;
	private int pos;

	private static class Node {
		String name;
		String value;
		Vector<Node> children = new Vector<Node>();

		Node(String name) {
			this.name = name;
		}
	}

	public void parse(String json) {
		text = json;
		pos = 0;
		root = new Node("");
		root.children.add(readValue("json"));
		current = root;
	}

	public void setXPath(String path) {
		Node node = root;
		for (String step : path.substring(1).split("/")) {
			int b = step.indexOf('[');
			String name = b < 0 ? step : step.substring(0, b);
			Node next = null;
			for (Node child : node.children) {
				if (next == null && child.name.equals(name)) {
					next = child;
				}
			}
			if (next != null && b >= 0) {
				int k = Integer.parseInt(step.substring(b + 1, step.length() - 1));
				next = k >= 1 && k <= next.children.size() ? next.children.get(k - 1) : null;
			}
			if (next == null) {
				throw new IllegalArgumentException("No JSON node at " + path);
			}
			node = next;
		}
		current = node;
	}

	public String getValue() {
		return current.value;
	}

	private Node readValue(String name) {
		Node node = new Node(name);
		skipSpace();
		int start = pos;
		char c = text.charAt(pos);
		if (c == '"') {
			node.value = readString();
			return node;
		}
		if (c == '{' || c == '[') {
			pos++;
			while (more(c == '{' ? '}' : ']')) {
				if (c == '{') {
					skipSpace();
					String key = readString();
					skipSpace();
					pos++;
					node.children.add(readValue(key));
				} else {
					node.children.add(readValue(name));
				}
			}
		} else {
			while (pos < text.length() && ",}] \t\r\n".indexOf(text.charAt(pos)) < 0) {
				pos++;
			}
		}
		node.value = text.substring(start, pos);
		return node;
	}

	private boolean more(char close) {
		skipSpace();
		if (text.charAt(pos) == close) {
			pos++;
			return false;
		}
		if (text.charAt(pos) == ',') {
			pos++;
		}
		return true;
	}

	private void skipSpace() {
		while (Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private String readString() {
		StringBuffer buf = new StringBuffer();
		for (pos++; text.charAt(pos) != '"'; pos++) {
			char c = text.charAt(pos);
			if (c == '\\') {
				c = text.charAt(++pos);
				int i = "bfnrt".indexOf(c);
				if (c == 'u') {
					c = (char) Integer.parseInt(text.substring(pos + 1, pos + 5), 16);
					pos += 4;
				} else if (i >= 0) {
					c = "\b\f\n\r\t".charAt(i);
				}
			}
			buf.append(c);
		}
		pos++;
		return buf.toString();
	}
}
