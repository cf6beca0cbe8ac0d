package VelteLin;

public class FeedException extends RuntimeException
{
	private int code;

	public FeedException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
