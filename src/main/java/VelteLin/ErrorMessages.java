/*
 * Substitutes {n} placeholders with arguments, then builds a plain Exception or a
 * FunctionException from the result.
 */
package VelteLin;

/**
 * Formats error messages and builds the exceptions that carry them.
 */
public class ErrorMessages {

    public static String get(String text) {
        return text;
    }

    /**
     * For example, format("{0} near {1}", "x", 5) gives "x near 5". A null argument becomes
     * "null", and a placeholder with no matching argument stays as it is.
     */
    public static String format(String pattern, Object... args) {
        StringBuffer sb = new StringBuffer(pattern);
        for (int i = 0; i < args.length; i++) {
            String key = "{" + i + "}";
            String arg = String.valueOf(args[i]);
            int ix = 0;
            while ((ix = sb.indexOf(key, ix)) >= 0) {
                sb.replace(ix, ix + key.length(), arg);
                // The search resumes after the inserted text, so an argument containing its own
                // key is not expanded again.
                ix += arg.length();
            }
        }
        return sb.toString();
    }

    public static Exception createException(String source, String pattern, Object[] args) {
        return new Exception(format(pattern, args));
    }

    /**
     * Passes the code, message and arguments unchanged to ErrorBuilder.create.
     */
    public static FunctionException error(String code, String message, Object[] args) {
        return ErrorBuilder.create(code, message, args);
    }
}
