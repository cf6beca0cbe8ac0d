/*
 * Evaluates a two-operand operator node chosen by a numeric code. Both operands are evaluated.
 * When both are numbers the operator works on doubles; otherwise both become strings, with a
 * numeric one formatted through Utils.formatNumber, and the string form of the operator is
 * applied. Comparisons and logical operators yield 1 or 0. A code that has no case for the chosen
 * kind yields "#Error!" instead of throwing.
 */
package VelteLin;

import java.util.regex.Pattern;

class BinaryExpression extends ExpressionNode
{
	private ExpressionNode right;
	private ExpressionNode left;
	private int opCode;
	
	public BinaryExpression(int _opCode, ExpressionNode _right, ExpressionNode _left,
			int _position)
	{
		super(_position);
		right = _right;
		left = _left;
		opCode = _opCode;
	}
	
	/**
	 * The operand stored in right is evaluated first and becomes d1/s1, so every operator computes
	 * left op right; for example, left 7 and right 2 with code 42 give 7 - 2 = 5.
	 */
	@Override
	protected Object evaluate(String[] table) throws ExpressionException
	{
		Object o1 = right.evaluate(table);
		Object o2 = left.evaluate(table);
		
		if (isNumber(o1) && isNumber(o2))
		{
			double d1 = toDouble(o1);
			double d2 = toDouble(o2);
			return applyNumbers(d1, d2);
		}
		else
		{
			// Mixed or string operands yield "#Error!" when this node does not allow strings.
			if (!allowsStrings())
			{
				return "#Error!";
			}
			String s1 = isNumber(o1) ? Utils.formatNumber(toDouble(o1))
					: o1.toString();
			String s2 = isNumber(o2) ? Utils.formatNumber(toDouble(o2))
					: o2.toString();
			return applyStrings(s1, s2);
		}
	}
	
	private Object applyStrings(String s1, String s2)
	{
		switch (opCode)
		{
			case 61: // "="
				return s2.equals(s1) ? 1 : 0;
			case 62: // "<>"
				return s2.equals(s1) ? 0 : 1;
			case 51: // "<"
				return s2.compareTo(s1) < 0 ? 1 : 0;
			case 52: // "<="
				return s2.compareTo(s1) <= 0 ? 1 : 0;
			case 53: // ">="
				return s2.compareTo(s1) >= 0 ? 1 : 0;
			case 54: // ">"
				return s2.compareTo(s1) > 0 ? 1 : 0;
			case 41: // '+'
				return s2 + s1;
			case 63: // pattern match
				return TextMatcher.like(s2, s1) ? 1 : 0;
			case 64: // regular expression search
				// The right operand is compiled as the pattern and searched for anywhere in the
				// left operand, so "b" matches "abc".
				return Pattern.compile(s1).matcher(s2).find() ? 1 : 0;
			case 101: // logical and
				try
				{
					return (Utils.toBoolean(s2, false)
							&& Utils.toBoolean(s1, false)) ? 1 : 0;
				}
				catch (Exception ex)
				{
					// If toBoolean throws, a string counts as true when it is non-empty.
					return (Utils.isEmpty(s2)
							|| Utils.isEmpty(s1)) ? 0 : 1;
				}
			case 111: // logical or
				try
				{
					return (Utils.toBoolean(s2, false)
							|| Utils.toBoolean(s1, false)) ? 1 : 0;
				}
				catch (Exception ex)
				{
					return (Utils.isEmpty(s2) && Utils
							.isEmpty(s1)) ? 0 : 1;
				}
		}
		return "#Error!";
	}
	
	private Object applyNumbers(double d1, double d2)
	{
		switch (opCode)
		{
			case 61: // "="
				return (d2 == d1) ? 1 : 0;
			case 62: // "<>"
				return (d2 != d1) ? 1 : 0;
			case 33: // "%"
				return d2 % d1;
			// The cast truncates the quotient toward zero, so -7 and 2 give -3.
			case 34: // integer division
				return (int) (d2 / d1);
			case 51: // "<"
				return (d2 < d1) ? 1 : 0;
			case 52: // "<="
				return (d2 <= d1) ? 1 : 0;
			case 53: // ">="
				return (d2 >= d1) ? 1 : 0;
			case 54: // ">"
				return (d2 > d1) ? 1 : 0;
			case 21: // "^"
				return Math.pow(d2, d1);
			case 32: // "/"
				return d2 / d1;
			case 31: // "*"
				return d2 * d1;
			case 42: // "-"
				return d2 - d1;
			// The bitwise operators first truncate both doubles to int.
			case 71: // bitwise and
				return (int) d2 & (int) d1;
			case 81: // bitwise xor
				return (int) d2 ^ (int) d1;
			case 91: // bitwise or
				return (int) d2 | (int) d1;
			case 41: // '+'
				return d2 + d1;
			// Only values above zero count as true, so -1 and 1 give 0.
			case 101: // logical and
				return (d2 > 0 && d1 > 0) ? 1 : 0;
			case 111: // logical or
				return (d2 > 0 || d1 > 0) ? 1 : 0;
		}
		return "#Error!";
	}
	
	/**
	 * The result type is taken from the left operand alone.
	 */
	@Override
	public int getType()
	{
		return left.getType();
	}
}
