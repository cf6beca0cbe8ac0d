/*
 * Gives ObjectPair a key and value name and adds no behavior of its own.
 */
package VelteLin;

public class KeyValuePair extends ObjectPair
{
	public KeyValuePair(Object key, Object value)
	{
		super(key, value);
	}
}
