package VelteLin;

/**
 * A statement led by a keyword: alone, or followed by the SELECT or table it acts on.
 */
public class KeywordStatement extends BaseStatement {
    public String keyword;
    public SelectStatement statement;

    public KeywordStatement(String keyword) {
        this.keyword = keyword;
    }

    public KeywordStatement(String keyword, QueryParser parser) throws Exception {
        this.keyword = keyword;
        if (parser.peekToken().equals("SELECT")) {
            parser.nextToken();
            statement = new SelectStatement(parser);
            return;
        }
        readTable(parser);
        expectNextEnd(parser);
    }

    @Override
    public String toSql(SqlDialect dialect) {
        if (statement != null) return keyword + " " + statement.toSql(dialect);
        if (tableName != null) return keyword + " " + dialect.quote(tableName);
        return keyword;
    }
}
