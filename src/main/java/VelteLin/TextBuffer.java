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
}
