/*
 * Wraps a StringBuffer as a mutable text value. The setters replace the whole content and the
 * append methods add to it. The editing methods (substring, trim, case changes) rewrite the
 * content in place rather than return a result. Most getters are aliases of getValue, and the
 * static helpers treat null text as empty.
 */
package VelteLin;

public class TextBuffer
{
	private StringBuffer buffer = new StringBuffer();

	public String getValue()
	{
		return buffer.toString();
	}

	public void setValue(String value)
	{
		buffer.setLength(0);
		buffer.append(value);
	}

	public void clear()
	{
		buffer.setLength(0);
	}

	public void append(String text)
	{
		buffer.append(text);
	}

	public String get()
	{
		return getValue();
	}

	public String getText()
	{
		return getValue();
	}

	public String value()
	{
		return getValue();
	}

	public void set(String value)
	{
		setValue(value);
	}

	public void setText(String value)
	{
		setValue(value);
	}

	public void appendText(String text)
	{
		append(text);
	}

	public void append(char c)
	{
		buffer.append(c);
	}

	public void append(int n)
	{
		buffer.append(n);
	}

	public void append(long n)
	{
		buffer.append(n);
	}

	public void appendInt(int n)
	{
		append(n);
	}

	public void appendBuffer(TextBuffer other)
	{
		buffer.append(other.getValue());
	}

	public void appendEncoded(String text)
	{
		buffer.append(Utils.urlEncode(text));
	}

	public int length()
	{
		return buffer.length();
	}

	public boolean contains(String text)
	{
		return buffer.indexOf(text) != -1;
	}

	public boolean endsWith(String text)
	{
		return buffer.toString().endsWith(text);
	}

	public boolean equalsText(String text)
	{
		return buffer.toString().equals(text);
	}

	public int indexOf(String text)
	{
		return buffer.indexOf(text);
	}

	public int indexOf(char c)
	{
		// The char is searched as a one-character string, since StringBuffer has no indexOf taking
		// a char.
		return buffer.indexOf(String.valueOf(c));
	}

	public int lastIndexOf(char c)
	{
		return buffer.lastIndexOf(String.valueOf(c));
	}

	public void substring(int start)
	{
		substring(start, buffer.length());
	}

	/**
	 * Keeps only the characters from start to end and returns nothing. Indices out of range make
	 * StringBuffer throw StringIndexOutOfBoundsException.
	 */
	public void substring(int start, int end)
	{
		setValue(buffer.substring(start, end));
	}

	public void trim()
	{
		setValue(buffer.toString().trim());
	}

	public void toLower()
	{
		setValue(buffer.toString().toLowerCase());
	}

	public void toUpperCase()
	{
		setValue(buffer.toString().toUpperCase());
	}

	public long toLong()
	{
		// Blank or whitespace-only content reads as 0. Any other non-numeric text makes
		// Long.parseLong throw NumberFormatException.
		String s = buffer.toString().trim();
		return s.length() == 0 ? 0 : Long.parseLong(s);
	}

	public String toString()
	{
		return getValue();
	}

	public static int textLength(String text)
	{
		return text == null ? 0 : text.length();
	}

	public static int compareText(String a, String b)
	{
		// Null compares as empty text, so compareText(null, "") is 0 and compareText(null, "a") is
		// negative.
		return (a == null ? "" : a).compareToIgnoreCase(b == null ? "" : b);
	}
}
