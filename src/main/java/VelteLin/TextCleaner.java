/*
 * Holds one text value and returns it with outer whitespace trimmed.
 */
package VelteLin;

class TextCleaner
{
	private String text = "";

	public void setText(String text)
	{
		this.text = text;
	}

	public String getResult()
	{
		return text.trim();
	}
}
