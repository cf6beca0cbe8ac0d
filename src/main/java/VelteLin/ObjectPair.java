package VelteLin;

/**
 * A mutable pair of any two objects, exposed as public fields.
 */
public class ObjectPair
{
	public Object key;
	public Object value;

	public ObjectPair(Object key, Object value)
	{
		this.key = key;
		this.value = value;
	}
}
