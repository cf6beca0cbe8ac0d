/*
 * A plain node keeps a value and a source position, and its evaluation returns that value
 * unchanged; the node type derives from the value, and allowsStrings builds on that type.
 */
package VelteLin;

/**
 * A node of an expression tree; on its own a literal number or string.
 */
class ExpressionNode
{
	public static final int NUMBER = 0;
	public static final int STRING = 1;
	protected Object value;
	protected int position;
	
	ExpressionNode()
	{
	}
	
	ExpressionNode(int _position)
	{
		position = _position;
	}
	
	ExpressionNode(Object _value, int _position)
	{
		value = _value;
		position = _position;
	}
	
	/**
	 * The table argument is ignored here; only the stored value comes back.
	 */
	protected Object evaluate(String[] table) throws ExpressionException
	{
		return value;
	}
	
	/**
	 * Any Number, Integer as well as Double, counts as NUMBER; everything else, null included, is
	 * STRING.
	 */
	public int getType()
	{
		return isNumber(value) ? NUMBER : STRING;
	}
	
	/**
	 * True exactly when the value is not a Number, null included.
	 */
	protected boolean allowsStrings()
	{
		return getType() == STRING;
	}
	
	protected static boolean isNumber(Object o)
	{
		return o instanceof Number;
	}
	
	/**
	 * Callers must check isNumber first, because a value that is not a Number throws
	 * ClassCastException at the cast.
	 */
	protected static double toDouble(Object o)
	{
		return ((Number) o).doubleValue();
	}
}
