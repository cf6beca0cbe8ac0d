/*
 * Subclasses implement evaluate over string arguments and build it from these helpers. Argument
 * counts are checked first. Text is then converted to double or int, and a double result is turned
 * back into text only when it is finite. Dates are parsed or built as DateValue objects. Every
 * failure becomes a FunctionException named after the concrete function through error, so messages
 * name the function the user called.
 */
package VelteLin;

/**
 * Base of the SQL functions: argument checks and conversions shared by them.
 */
public abstract class SqlFunction extends BaseFunction {

	public abstract String evaluate(String[] params) throws FunctionException;

	/**
	 * The value argument is ignored; the result comes only from evaluating the parameters.
	 */
	public String formatValue(String value, String[] params) throws FunctionException {
		return evaluate(params);
	}

	public String getInfo() {
		return "<rsb:info title='" + Utils.nameOf(this).toUpperCase() + "()'/>";
	}

	protected FunctionException error(String message, Object... args) {
		return ErrorMessages.error(Utils.nameOf(this), message, args);
	}

	protected String[] args(String[] params, int min, int max) throws FunctionException {
		// Returns the same array once its length lies in [min, max]; when min equals max, the
		// message states a single count.
		if (params.length < min || params.length > max) {
			throw error(min == max ? "The {0} function requires {1} argument(s)." : "The {0} function requires {1} to {2} arguments.",
					Utils.nameOf(this), min, max);
		}
		return params;
	}

	protected double num(String s) throws FunctionException {
		try {
			// Any parse failure becomes the varchar-to-float error, including the
			// NullPointerException from trim when the text is null.
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			throw error("Error converting data type varchar to float: {0}", s);
		}
	}

	protected int integer(String s) throws FunctionException {
		// The cast truncates toward zero and saturates: "2.9" gives 2, "-2.9" gives -2, "1e10"
		// gives Integer.MAX_VALUE, and "NaN" gives 0.
		return (int) num(s);
	}

	protected int length(String s) throws FunctionException {
		int n = integer(s);
		if (n < 0) {
			throw error("Invalid length parameter passed to the {0} function.", Utils.nameOf(this));
		}
		return n;
	}

	protected int[] ints(String[] params, int count) throws FunctionException {
		String[] a = args(params, count, count);
		// The array always has eight slots, and slots past count stay 0, so fromParts receives
		// zeros for parts that were not supplied.
		int[] v = new int[8];
		for (int i = 0; i < count; i++) {
			v[i] = integer(a[i]);
		}
		return v;
	}

	protected double single(String[] params) throws FunctionException {
		return num(args(params, 1, 1)[0]);
	}

	protected String number(double d) throws FunctionException {
		// NaN or infinite results, such as sqrt(-1) or pow(0, -1), are reported as an invalid
		// operation and never formatted.
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			throw error("An invalid floating point operation occurred.");
		}
		return Utils.formatNumber(d);
	}

	protected DateValue date(String s) throws FunctionException {
		try {
			// Parses against ExecutionContext.current(); any exception becomes a conversion error
			// that quotes the input.
			return Utils.toDate(s, ExecutionContext.current(), null);
		} catch (Exception e) {
			throw error("Conversion failed when converting date and/or time from character string: {0}", s);
		}
	}

	protected int part(String name) throws FunctionException {
		int part = DateValue.part(name);
		// DateValue.part returns a negative value for a name it does not recognize.
		if (part < 0) {
			throw error("''{0}'' is not a recognized datepart option.", name);
		}
		return part;
	}

	protected DateValue fromParts(int[] v) throws FunctionException {
		try {
			return DateValue.fromParts(v[0], v[1], v[2], v[3], v[4], v[5], v[6]);
		} catch (IllegalArgumentException e) {
			// The message names the target type by removing "fromparts" from the function name.
			throw error("Cannot construct data type {0}, some of the arguments have values which are not valid.",
					Utils.nameOf(this).replace("fromparts", ""));
		}
	}

	protected String fraction(int fractions, int precision) {
		// Zero-pads to precision digits, so 5 with precision 3 gives ".005"; precision 0 drops the
		// point, and a value longer than precision prints in full.
		return precision == 0 ? "" : "." + String.format("%0" + precision + "d", fractions);
	}

	protected String now(String[] params, boolean utc, String format) throws FunctionException {
		args(params, 0, 0);
		return DateValue.now(utc).format(format);
	}

	protected FunctionException wrap(Exception e) {
		return new FunctionException(Utils.nameOf(this), Utils.messageOf(e));
	}
}
