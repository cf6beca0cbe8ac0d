package VelteLin;

/**
 * A checked exception carrying only a message, thrown by ExpressionParser.
 */
class ExpressionException extends Exception
{
	public ExpressionException(String message)
	{
		super(message);
	}
}
