package VelteLin;

public class CoreException extends Exception {

	public CoreException(Exception cause) {
		super(cause);
	}
}
