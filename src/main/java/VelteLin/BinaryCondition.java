/*
 * A WHERE node comparing two operands, printed as left, operator, right in a given SQL dialect.
 */
package VelteLin;

/**
 * A comparison: left operand, operator, right operand. A formula operand is kept as its SQL text.
 */
public class BinaryCondition extends Criteria {
    public Token leftOperand;
    public String operator;
    public Token rightOperand;

    public BinaryCondition(Object left, String operator, Object right) {
        this.leftOperand = operand(left);
        this.operator = operator;
        this.rightOperand = operand(right);
    }

    /**
     * A FunctionColumn becomes an unquoted token holding its SQL text; any other argument must
     * already be a Token, or the cast fails.
     */
    private static Token operand(Object o) {
        if (o instanceof FunctionColumn) {
            return new Token(((FunctionColumn) o).toSql(), TokenType.UnquotedStr);
        }
        return (Token) o;
    }

    @Override
    public void appendTo(StringBuilder sb, SqlDialect dialect) {
        sb.append(operandSql(leftOperand, dialect));
        // An empty operator prints the left operand alone, with no right side.
        if (operator.length() > 0) {
            sb.append(" ").append(operator).append(" ").append(operandSql(rightOperand, dialect));
        }
    }

    /**
     * Lists print through toString, ? parameters keep their raw text, and every other token is
     * formatted for the dialect.
     */
    private static String operandSql(Token t, SqlDialect dialect) {
        if (t instanceof ListValue) return t.toString();
        if (t.isParameter()) return t.text;
        return SqlParser.formatToken(t, dialect);
    }

    @Override
    public Criteria copy() {
        // The new node is built from the same token objects, not from copies of them.
        return new BinaryCondition(leftOperand, operator, rightOperand);
    }
}
