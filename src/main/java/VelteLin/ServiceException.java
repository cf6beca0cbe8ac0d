/*
 * An unchecked exception with a numeric code; the message-only constructor sets the code to 0.
 */
package VelteLin;

public class ServiceException extends RuntimeException
{
	private int code;

	public ServiceException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public ServiceException(String message)
	{
		this(0, message);
	}

	public int getCode()
	{
		return code;
	}
}
