package VelteLin;

/**
 * A node of a WHERE tree.
 */
public abstract class Criteria {
    public abstract void appendTo(StringBuilder sb, SqlDialect dialect);

    public abstract Criteria copy();
}
