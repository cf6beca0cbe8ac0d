package VelteLin;

import java.util.Hashtable;

/**
 * SelectQuery2 with the clauses and names SelectQuery uses.
 */
public abstract class Query extends SelectQuery2 {
    public Hashtable<String, Token> tableTokens = new Hashtable<String, Token>();
    public Token fromToken;
    public boolean selectLast = false;
    /**
     * Set by parseWhere and read by parseEnd.
     */
    private boolean nested;

    protected abstract Query create();

    @Override
    protected SelectQuery2 createEmpty() {
        // Lets SelectQuery2 build copies of the concrete subclass.
        return create();
    }

    @Override
    public String formatSql(SqlDialect dialect) {
        return toSql(dialect);
    }

    public void parseWhere(SqlParser parser, boolean where, boolean nested) throws Exception {
        this.nested = nested;
        parseWhereClause(parser, where, nested);
    }

    protected Criteria parseExpression(SqlParser parser) throws Exception {
        return parseCriteria(parser);
    }

    /**
     * Checks that nothing but comments follows the query: a LIMIT count may still be the current token,
     * and a nested query ends at its closing parenthesis.
     */
    protected void parseEnd(SqlParser parser) throws Exception {
        Token t = parser.currentToken();
        // A LIMIT count that is still the current token is skipped once.
        if (limit >= 0 && t.type == TokenType.Number) {
            t = parser.nextToken();
        }
        while (t.type == TokenType.Comment) {
            t = parser.nextToken();
        }
        // The closing parenthesis of a nested query is left unconsumed.
        if (t.isEnd() || (nested && t.equals(")"))) {
            return;
        }
        throw parser.createError(ErrorMessages.format("Syntax error near [{0}]", t));
    }
}
