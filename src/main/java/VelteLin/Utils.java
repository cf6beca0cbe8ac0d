package VelteLin;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public class Utils {

    public static double parseDouble(String text, double defaultValue, Locale locale) {
        if (text == null || text.length() == 0) {
            return defaultValue;
        }
        ParsePosition pos = new ParsePosition(0);
        Number n = NumberFormat.getInstance(locale).parse(text, pos);
        if (n == null || pos.getIndex() != text.length()) {
            throw new NumberFormatException(text);
        }
        return n.doubleValue();
    }

    public static long parseHex(String text) {
        return Long.parseLong(text, 16);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
