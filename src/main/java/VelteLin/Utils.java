package VelteLin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Utils {
	public static boolean isAppEngine() {
		return System.getProperty("com.google.appengine.runtime.environment") != null;
	}

	public static String nameOf(Object source) {
		return source.getClass().getSimpleName();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static int toInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static String urlEncode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	public static boolean isLoggingEnabled() {
		return Logger.getLogger("VelteLin").isLoggable(Level.FINE);
	}

	public static void logInputs(OperationContext context, String[] names) {
		if (names == null)
			names = context.getInputs().find("*");
		for (int i = 0; i < names.length; i++)
			Logger.getLogger("VelteLin").fine(names[i] + "=" + context.getInput(names[i]));
	}

	public static boolean isRestricted() {
		return isLoggingEnabled();
	}

	public static void applyRestriction(OperationContext context, String[] names) {
		logInputs(context, names);
	}
}
