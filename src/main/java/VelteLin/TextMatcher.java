/*
 * Turns LIKE patterns into Java regular expressions compiled with DOTALL, so wildcards also match
 * line breaks. The like method needs the whole text to match, while indexOf reports where a match
 * begins.
 */
package VelteLin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQL LIKE patterns (% _ [set] [^set]), case-insensitive as SQL Server's default collation.
 */
class TextMatcher
{
	public static boolean like(String text, String pattern)
	{
		return compile(regex(pattern)).matcher(text).matches();
	}
	
	public static int indexOf(String text, String pattern)
	{
		// Strips one leading and one trailing % and anchors each end that lacks one. For "%lo%" in
		// "hello", "lo" is found at index 3, so 4 is returned; no match gives 0.
		boolean lead = pattern.startsWith("%");
		boolean trail = pattern.length() > 1 && pattern.endsWith("%");
		String core = pattern.substring(lead ? 1 : 0, pattern.length() - (trail ? 1 : 0));
		Matcher m = compile((lead ? "" : "^") + regex(core) + (trail ? "" : "\\z")).matcher(text);
		return m.find() ? m.start() + 1 : 0;
	}
	
	private static Pattern compile(String regex)
	{
		return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}
	
	private static String regex(String pattern)
	{
		StringBuffer regex = new StringBuffer();
		for (int i = 0; i < pattern.length(); i++)
		{
			char c = pattern.charAt(i);
			int end = pattern.indexOf(']', i + 1);
			if (c == '%')
			{
				regex.append(".*");
			}
			else if (c == '_')
			{
				regex.append('.');
			}
			else if (c == '[' && end > i + 1)
			{
				regex.append('[').append(pattern.substring(i + 1, end).replace("\\", "\\\\").replace("[", "\\[")).append(']');
				i = end;
			}
			else
			{
				// Every other character, including a [ with no later ] or an empty [], is quoted
				// as a literal.
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return regex.toString();
	}
}
