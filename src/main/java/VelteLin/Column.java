package VelteLin;

/**
 * A column of a SELECT: a column reference, a formula or a constant.
 */
public class Column extends SelectColumn {
    public String alias = "";
    public ColumnKind kind = ColumnKind.Column;
    public Token source;
    public String table;
    public Token value;

    public Column(String name) {
        this.name = name;
    }

    public Column(String name, String alias, Token source) {
        this.name = name;
        this.alias = alias;
        this.source = source;
    }

    public Column copy() {
        Column c = new Column(name, alias, source);
        c.kind = kind;
        c.table = table;
        c.value = value;
        return c;
    }
}
