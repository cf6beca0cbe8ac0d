/*
 * Represents a SQL function call as a Column of kind Formula. Its arguments are nested function
 * columns, other columns or tokens. toSql rebuilds the call text recursively, with special layouts
 * for names ending in _DISTINCT and for CAST. copy gives the new column its own argument list,
 * holding the same argument objects.
 */
package VelteLin;

import java.util.ArrayList;

/**
 * A formula column: a function applied to its arguments (columns or tokens).
 */
public class FunctionColumn extends Column {
    /**
     * Each item must be a FunctionColumn, another Column or a Token, because argumentSql casts
     * anything else to Token.
     */
    public ArrayList<Object> arguments = new ArrayList<Object>();

    public FunctionColumn(String name) {
        super(name);
        this.kind = ColumnKind.Formula;
    }

    /**
     * The alias is the function text exactly as it appeared in the source.
     */
    public static String defaultAlias(FunctionColumn f) {
        return f.source.text;
    }

    @Override
    public Column copy() {
        // Shallow copy: the list is new, so adding to it leaves the original alone, but the
        // argument objects are shared.
        FunctionColumn c = new FunctionColumn(name);
        c.alias = alias;
        c.source = source;
        c.table = table;
        c.arguments.addAll(arguments);
        return c;
    }

    /**
     * The call is written with source.text, not name, so the original spelling and case are kept.
     */
    public String toSql() {
        StringBuilder sb = new StringBuilder(source.text).append("(");
        // For example, a name such as COUNT_DISTINCT produces the call text followed by (DISTINCT
        // x).
        if (name.toUpperCase().endsWith("_DISTINCT")) {
            sb.append("DISTINCT ");
        }
        // CAST expects exactly four arguments: the value, then the type, length and scale tokens,
        // where "-1" means absent. Length 10 and scale 2 give CAST(x AS DECIMAL(10,2)), and length
        // -1 drops the parentheses even when a scale is set.
        if (name.equalsIgnoreCase("CAST")) {
            sb.append(argumentSql(arguments.get(0))).append(" AS ").append(((Token) arguments.get(1)).value);
            String length = ((Token) arguments.get(2)).value;
            String scale = ((Token) arguments.get(3)).value;
            if (!length.equals("-1")) {
                sb.append("(").append(length);
                if (!scale.equals("-1")) sb.append(",").append(scale);
                sb.append(")");
            }
        } else {
            for (int i = 0; i < arguments.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(argumentSql(arguments.get(i)));
            }
        }
        return sb.append(")").toString();
    }

    private static String argumentSql(Object arg) {
        if (arg instanceof FunctionColumn) return ((FunctionColumn) arg).toSql();
        if (arg instanceof Column) {
            Column c = (Column) arg;
            // Constant columns are written from their value token, and other columns from their
            // name through formatText.
            return c.kind == ColumnKind.Constant ? SqlParser.formatToken(c.value) : SqlParser.formatText(c.name);
        }
        return SqlParser.formatToken((Token) arg);
    }
}
