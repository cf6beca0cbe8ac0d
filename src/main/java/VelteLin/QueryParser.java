package VelteLin;

/**
 * The SQL parser under the name SelectQuery takes.
 */
public class QueryParser extends SqlParser {
    public QueryParser(String sql) {
        super(sql);
    }
}
