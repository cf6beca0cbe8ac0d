package VelteLin;

/**
 * A column of a CREATE TABLE statement.
 */
public class ColumnDefinition {
    public String name;
    public String type;
    public String size = "";
    public boolean nullable = true;
    public boolean primaryKey = false;
    public boolean unique = false;
    public String extra;
    public String defaultValue = "";
}
