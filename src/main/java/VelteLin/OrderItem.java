/*
 * One ORDER BY entry: the token, the token's value taken as the column name at construction, and
 * the sort direction.
 */
package VelteLin;

public class OrderItem {
    public Token token;
    public String column;
    public SortOrder direction;

    public OrderItem(Token token, SortOrder direction) {
        this.token = token;
        this.column = token.value;
        this.direction = direction;
    }
}
