/*
 * Parses and renders a GETDELETED statement. The constructor reads FROM, one table token and an
 * optional WHERE condition from the parser, and toSql rebuilds the text with the table name quoted
 * by the dialect.
 */
package VelteLin;

public class GetDeletedQuery extends BaseStatement {
    
    /**
     * The GETDELETED keyword itself is not read here; the parser must already stand on FROM.
     */
    public GetDeletedQuery(SqlParser parser) throws Exception {
        parser.expectKeyword("FROM");
        parseTable(parser);
        parseWhere(parser);
    }
    
    private void parseWhere(SqlParser parser) throws Exception {
        Token token = parser.peekToken();
        // It is allowed to have no tokens left after the table; where then stays unset and toSql
        // emits no WHERE clause.
        if (token.isEnd()) return;
        parser.expectKeyword("WHERE");
        this.where = parseCondition(parser);
    }
    
    private void parseTable(SqlParser parser) throws Exception {
        Token token = parser.peekToken();
        if (token.isEnd()) {
            throw parser.createError(ErrorMessages.format("Expected table name but statement ended prematurely."));
        }
        if (token.equals("WHERE")) {
            throw parser.createError(ErrorMessages.format("Expected table name before WHERE keyword."));
        }
        // The table token was only peeked above, so it has to be consumed here before parseWhere
        // looks at the next token.
        this.token = token;
        this.text = token.text;
        parser.nextToken();
    }
    
    public GetDeletedQuery() {
    }
    
    @Override
    protected BaseStatement copy() {
        return new GetDeletedQuery();
    }
    
    @Override
    public String toSql(SqlDialect quoter) {
        StringBuilder sb = new StringBuilder();
        sb.append("GETDELETED FROM ").append(quoter.quote(this.text));
        if (where != null) {
            sb.append(" WHERE ");
            where.appendTo(sb, quoter);
        }
        return sb.toString();
    }
}
