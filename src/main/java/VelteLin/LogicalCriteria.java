/*
 * Renders a binary AND or OR node as SQL text. An operand is wrapped in parentheses only when it
 * is itself a logical node with the other operator.
 */
package VelteLin;

/**
 * Two criteria joined by AND or OR.
 */
public class LogicalCriteria extends Criteria {
    public LogicOp op;
    public Criteria left;
    public Criteria right;

    public LogicalCriteria(LogicOp op, Criteria left, Criteria right) {
        this.op = op;
        this.left = left;
        this.right = right;
    }

    @Override
    public void appendTo(StringBuilder sb, SqlDialect dialect) {
        appendOperand(sb, left, dialect);
        // Any operator other than And prints OR.
        sb.append(op == LogicOp.And ? " AND " : " OR ");
        appendOperand(sb, right, dialect);
    }

    private void appendOperand(StringBuilder sb, Criteria c, SqlDialect dialect) {
        // Operands with the same operator stay flat, so a AND b AND c is unwrapped, while in (a OR
        // b) AND c the left side gets parentheses.
        boolean parens = c instanceof LogicalCriteria && ((LogicalCriteria) c).op != op;
        if (parens) sb.append("(");
        c.appendTo(sb, dialect);
        if (parens) sb.append(")");
    }

    @Override
    public Criteria copy() {
        // Copies both operands recursively and shares the enum operator.
        return new LogicalCriteria(op, left.copy(), right.copy());
    }
}
