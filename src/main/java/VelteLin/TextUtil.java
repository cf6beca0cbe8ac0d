package VelteLin;

import java.util.regex.Pattern;

public class TextUtil {
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean matches(String text, String pattern) {
		StringBuffer regex = new StringBuffer();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '*')
				regex.append(".*");
			else if (c == '?')
				regex.append('.');
			else
				regex.append(Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches();
	}
}
