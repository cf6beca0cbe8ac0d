package VelteLin;

/**
 * The base of every parsed statement.
 */
public class BaseStatement {
    public String text;
    public Token token;
    public String tableName;
    public Token tableToken;
    public Criteria where;

    /**
     * Creates an empty statement of the same kind.
     */
    protected BaseStatement copy() {
        // Returns a new base statement with no fields set.
        return new BaseStatement();
    }

    public String toSql(SqlDialect dialect) {
        // The base statement's SQL is its stored text, whatever the dialect.
        return text;
    }

    /**
     * Parses an optional WHERE clause with the SELECT criteria parser.
     */
    protected void parseWhere(SqlParser parser, boolean where) throws Exception {
        // The SELECT parser is borrowed, and only its where clause is kept.
        SelectQuery query = new SelectQuery();
        query.parseWhere(parser, where);
        this.where = query.whereClause;
    }

    protected Criteria parseCondition(SqlParser parser) throws Exception {
        return new SelectQuery().parseCriteria(parser);
    }

    /**
     * where must be non-null here, and it is appended as it stands.
     */
    protected void appendWhere(StringBuilder sb, SqlDialect dialect) {
        where.appendTo(sb, dialect);
    }

    protected void readTable(SqlParser parser) throws Exception {
        tableToken = SqlHelper.readRequired(parser, "table name");
        tableName = tableToken.value;
    }

    /**
     * Checks that no token follows the current one.
     */
    protected void expectNextEnd(SqlParser parser) throws Exception {
        // Moves past the current token first, unlike expectEnd.
        parser.nextToken();
        expectEnd(parser);
    }

    protected void expectEnd(SqlParser parser) throws Exception {
        Token t = parser.currentToken();
        if (!t.isEnd()) {
            throw parser.createError(ErrorMessages.format("Syntax error near [{0}]", t));
        }
    }
}
