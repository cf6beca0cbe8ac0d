/*
 * Plain data holder for a single join: its type, table token, table name and condition.
 */
package VelteLin;

public class Join {
    public String type;
    public Token table;
    public String tableName;
    public Criteria condition;
}
