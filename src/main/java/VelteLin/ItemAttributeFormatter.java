/*
 * Renders an item's attributes as an HTML table with one row per attribute name, sorted by name;
 * an attribute with several values becomes a nested one-column table, and names and values pass
 * through TextUtil.encode.
 */
package VelteLin;

import java.util.Arrays;
import java.util.Vector;

class ItemAttributeFormatter implements ValueFormatter
{

	public String format(Item item, String[] params) throws OpsException
	{
		String result = "<table>";
		// The item must be an AttributedItem, or this cast throws ClassCastException.
		AttributeMap attrs = ((AttributedItem)item).getAttributes();
		Vector<String> names = attrs.getNames("*", false);
		String[] sortedNames = new String[names.size()];
		for (int i = 0; i < names.size(); i++)
			sortedNames[i] = names.elementAt(i);
		Arrays.sort(sortedNames);
		for (int i = 0; i < sortedNames.length; i++)
		{
			String value = "";
			Vector<String> values = attrs.getValues(sortedNames[i], false);
			// With zero or one value the cell uses item.getValue instead, and a null result gives
			// an empty cell.
			if (values != null && values.size() > 1)
			{
				value += "<table>";
				for (int j = 0; j < values.size(); ++j)
				{
					value += "<tr><td>" + TextUtil.encode(values.elementAt(j)) + "</td></tr>";
				}
				value += "</table>";
			}
			else
			{
				String single = item.getValue(sortedNames[i]);
				value = single == null ? "" : TextUtil.encode(single);
			}
			result += "<tr><td>" + TextUtil.encode(sortedNames[i]) + "</td><td>" + value + "</td></tr>";
		}
		result += "</table>";
		return result;
	}
	

	public String getInfo()
	{
		return "<rsb:info title='[item.*]' descr='Formats the attributes of an item as a HTML table.'/>"; 
	};
}
