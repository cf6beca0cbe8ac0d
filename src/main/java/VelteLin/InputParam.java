/*
 * Parses one parameter written as name=value or as a bare name. One pair of surrounding quotes is
 * stripped from the value, and an optional [n] index is pulled out of the name; for example,
 * items[3] = "a b" gives name items, index 3 and value a b. The as- methods convert the value and
 * throw ParamException 202 when it does not parse.
 */
package VelteLin;

public class InputParam
{
	private String name = "";
	private String value = "";
	private boolean bare = false;
	private int index = -1;
	
	public InputParam(String p)
	{
		// Null or empty input keeps the defaults: empty name and value, not bare, and index -1.
		if (p == null || p.length() == 0)
		{
			return;
		}
		
		int idx = p.indexOf('=');
		if (idx == -1)
		{
			bare = true;
			name = p.trim();
		}
		else
		{
			name = p.substring(0, idx).trim();
			
			// An = as the last character leaves the value empty.
			if (idx < p.length() - 1)
			{
				value = p.substring(idx + 1).trim();
			}
			
			// A leading quote is always removed but a trailing one only if present, so a lone "
			// becomes empty.
			if (value.startsWith("\""))
			{
				int end = value.length();
				if (end > 1 && value.charAt(end - 1) == '\"')
				{
					end--;
				}
				value = value.substring(1, end);
			}
		}
		
		idx = name.indexOf('[');
		if (idx != -1)
		{
			int idx2 = name.indexOf(']', idx);
			if (idx2 < 0)
			{
				idx2 = name.length();
			}
			
			// Empty or non-numeric brackets leave the index at -1, but the bracketed part is still
			// cut from the name, so x[ab]y becomes xy; a missing ] cuts everything from [ onward.
			if (idx2 > idx + 1)
			{
				try
				{
					index = Integer.parseInt(name.substring(idx + 1, idx2));
				}
				catch (NumberFormatException e)
				{
				}
			}
			
			name = name.substring(0, idx)
					+ (idx2 == name.length() ? "" : name.substring(idx2 + 1));
		}
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public boolean isBare()
	{
		return bare;
	}
	
	public boolean matchesName(String n)
	{
		return TextUtil.sameName(name, n);
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public String getRawValue()
	{
		return value;
	}
	
	public boolean asBoolean() throws ParamException
	{
		// Matching ignores case and surrounding spaces.
		String text = value.toLowerCase().trim();
		if (text.equals("1") || text.equals("yes") || text.equals("true"))
		{
			return true;
		}
		
		if (text.equals("0") || text.equals("no") || text.equals("false"))
		{
			return false;
		}
		
		throw new ParamException(202, "Error parsing boolean value \"" + name + "\": ["
				+ value + "]");
	}
	
	public int asInt() throws ParamException
	{
		String text = value.toLowerCase().trim();
		try
		{
			// A 0x prefix switches to hex parsing of the rest.
			if (text.startsWith("0x"))
			{
				return (int) TextUtil.parseHex(text.substring(2));
			}
			return Integer.parseInt(text);
			
		}
		catch (Exception e)
		{
			throw new ParamException(202, "Error parsing integer value \"" + name + "\": ["
					+ value + "]");
		}
	}
	
	public long asLong() throws ParamException
	{
		String text = value.toLowerCase().trim();
		try
		{
			if (text.startsWith("0x"))
			{
				return TextUtil.parseHexLong(text.substring(2));
			}
			return Long.parseLong(text);
			
		}
		catch (Exception e)
		{
			throw new ParamException(202, "Error parsing long value \"" + name + "\": ["
					+ value + "]");
		}
	}
}
