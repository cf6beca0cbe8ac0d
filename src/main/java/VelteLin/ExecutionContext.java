package VelteLin;

public class ExecutionContext {
	private static final ThreadLocal<ExecutionContext> current = new ThreadLocal<ExecutionContext>();

	public static ExecutionContext current() {
		return current.get();
	}
}
