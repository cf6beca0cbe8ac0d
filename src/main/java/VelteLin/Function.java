package VelteLin;

/**
 * A named function with an info string and formatValue, which takes a value and parameters.
 */
public interface Function {

	String getInfo();

	String formatValue(String value, String[] params) throws FunctionException;
}
