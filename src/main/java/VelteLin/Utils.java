package VelteLin;

public class Utils {
	public static boolean isAppEngine() {
		return System.getProperty("com.google.appengine.runtime.environment") != null;
	}

	public static String nameOf(Object source) {
		return source.getClass().getSimpleName();
	}
}
