/*
 * A CoreException for feeds, built from a code and a message.
 */
package VelteLin;

public class FeedException extends CoreException
{
	public FeedException(int code, String message)
	{
		super(code, message);
	}
}
