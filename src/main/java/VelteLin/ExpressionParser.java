/*
 * Splits the text into tokens with their start positions, then parses them by recursive descent,
 * one level per precedence band. The tens digit of an operator's code is its band: 2 for ^, 3 for
 * * / % \, 4 for + and -, 5 and 6 for comparisons, like and regexp, 7 to 11 for &, xor, |, and,
 * or. Operators in the same band group left to right. Parentheses restart at the top band, and a
 * leading minus becomes 0 minus its operand.
 */
package VelteLin;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an expression into BinaryExpression nodes; operator precedence is the tens of BinaryExpression's codes.
 */
class ExpressionParser
{
	/**
	 * Each match skips leading blanks, then takes a number, a quoted string with '' as an escaped
	 * quote, a word, a two-character comparison or one operator character.
	 */
	private static final Pattern TOKEN = Pattern.compile(
			"\\s*(\\d+\\.?\\d*|\\.\\d+|'(?:[^']|'')*'|[A-Za-z_]\\w*|<>|<=|>=|[-+*/%\\\\^=<>&|()])");
	private static final String[] NAMES = { "^", "*", "/", "%", "\\", "+", "-", "<", "<=", ">=", ">", "=", "<>",
			"like", "regexp", "&", "xor", "|", "and", "or" };
	/**
	 * Parallel to NAMES: CODES[i] belongs to NAMES[i].
	 */
	private static final int[] CODES = { 21, 31, 32, 33, 34, 41, 42, 51, 52, 53, 54, 61, 62, 63, 64, 71, 81, 91, 101, 111 };
	private Vector<String> tokens = new Vector<String>();
	private Vector<Integer> positions = new Vector<Integer>();
	private int index;
	
	private ExpressionParser(String text) throws ExpressionException
	{
		Matcher m = TOKEN.matcher(text);
		// Trailing blanks end the loop, so they produce no token.
		for (int pos = 0; text.substring(pos).trim().length() > 0; pos = m.end())
		{
			if (!m.region(pos, text.length()).lookingAt())
			{
				// Moves the reported position past the blanks to the first unreadable character.
				// For "1 # 2", pos goes from 1 to 2.
				pos += text.substring(pos).indexOf(text.substring(pos).trim());
				throw new ExpressionException("Unexpected character at position " + pos + ": " + text.substring(pos));
			}
			tokens.add(m.group(1));
			positions.add(m.start(1));
		}
	}
	
	/**
	 * Starts at band 11, the loosest, so or binds last.
	 */
	public static ExpressionNode parse(String text) throws ExpressionException
	{
		ExpressionParser parser = new ExpressionParser(text);
		ExpressionNode node = parser.parseBinary(11);
		// Tokens left after a complete expression are an error; in "1 2" the message names '2' at
		// position 2.
		if (parser.index < parser.tokens.size())
		{
			throw parser.unexpected();
		}
		return node;
	}
	
	/**
	 * Level 1 means a single operand; every higher level parses the next tighter level on each
	 * side of its operators.
	 */
	private ExpressionNode parseBinary(int level) throws ExpressionException
	{
		if (level == 1)
		{
			return parsePrimary();
		}
		ExpressionNode node = parseBinary(level - 1);
		int op = opCode();
		// An operator of another band, or no operator at all (code 0), ends this level. For
		// "1+2*3", band 4 takes 1, then + with 2*3 built at band 3 as its right side.
		while (op / 10 == level)
		{
			int pos = positions.get(index++);
			// BinaryExpression takes the right operand before the left one
			node = new BinaryExpression(op, parseBinary(level - 1), node, pos);
			op = opCode();
		}
		return node;
	}
	
	private ExpressionNode parsePrimary() throws ExpressionException
	{
		if (index >= tokens.size())
		{
			throw new ExpressionException("Unexpected end of expression.");
		}
		String token = tokens.get(index);
		int pos = positions.get(index++);
		if (token.equals("("))
		{
			ExpressionNode node = parseBinary(11);
			if (index >= tokens.size() || !tokens.get(index++).equals(")"))
			{
				throw new ExpressionException("Missing ')' for '(' at position " + pos);
			}
			return node;
		}
		// The minus applies to the single operand that follows it, not to a whole sub-expression.
		if (token.equals("-"))
		{
			return new BinaryExpression(42, parsePrimary(), new ExpressionNode(0.0, pos), pos);
		}
		if (token.startsWith("'"))
		{
			return new ExpressionNode(token.substring(1, token.length() - 1).replace("''", "'"), pos);
		}
		if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '.')
		{
			return new ExpressionNode(Double.valueOf(token), pos);
		}
		// Steps back so the error message names the token that could not start an operand.
		index--;
		throw unexpected();
	}
	
	/**
	 * Compares the current token with NAMES, ignoring case, so AND and and both give 101; returns
	 * 0 at the end or on a non-operator.
	 */
	private int opCode()
	{
		for (int i = 0; index < tokens.size() && i < NAMES.length; i++)
		{
			if (NAMES[i].equalsIgnoreCase(tokens.get(index)))
			{
				return CODES[i];
			}
		}
		return 0;
	}
	
	private ExpressionException unexpected()
	{
		return new ExpressionException("Unexpected '" + tokens.get(index) + "' at position " + positions.get(index));
	}
}
