/*
 * Holds one ExecutionContext per thread; current() returns null on a thread where setCurrent was
 * never called.
 */
package VelteLin;

public class ExecutionContext {
	private static ThreadLocal current = new ThreadLocal();

	public static ExecutionContext current() {
		return (ExecutionContext) current.get();
	}

	static void setCurrent(ExecutionContext context) {
		current.set(context);
	}
}
