/*
 * Quotes each dot-separated part of a name in square brackets and reports three fixed row-limit
 * flags; DEFAULT allows LIMIT and LIMIT with offset but not TOP.
 */
package VelteLin;

/**
 * How SQL text is written for a database: identifier quoting and row limits.
 */
public class SqlDialect implements Quoter {
    public static final SqlDialect DEFAULT = new SqlDialect(false, true, true);

    private boolean top;
    private boolean limit;
    private boolean limitOffset;

    public SqlDialect(boolean top, boolean limit, boolean limitOffset) {
        this.top = top;
        this.limit = limit;
        this.limitOffset = limitOffset;
    }

    public String quote(String name) {
        StringBuffer sb = new StringBuffer();
        // The -1 limit keeps empty parts, so "a..b" yields three parts with an empty [] in the
        // middle. A part that is exactly * stays bare, so t.* gives [t].*, and ] inside a part is
        // doubled, so a]b.c gives [a]]b].[c].
        String[] parts = name.split("\\.", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) sb.append('.');
            if (parts[i].equals("*")) sb.append(parts[i]);
            else sb.append('[').append(parts[i].replace("]", "]]")).append(']');
        }
        return sb.toString();
    }

    public String quoteName(String name) {
        return quote(name);
    }

    public boolean supportsTop() {
        return top;
    }

    public boolean supportsLimit() {
        return limit;
    }

    public boolean supportsLimitOffset() {
        return limitOffset;
    }
}
