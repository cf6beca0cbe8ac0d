/*
 * Parses an UPDATE statement from the parser's tokens in the constructor and renders it back as
 * SQL for a dialect. Assignments are kept in two parallel vectors, so columns.get(i) is set to
 * values.get(i).
 */
package VelteLin;

import java.util.Vector;

/**
 * UPDATE table SET column = value, ... [WHERE criteria].
 */
public class UpdateStatement extends BaseStatement {
    public Vector<Token> columns = new Vector<Token>();
    public Vector<Token> values = new Vector<Token>();

    public UpdateStatement(SqlParser parser) throws Exception {
        readTable(parser);
        parser.expectKeyword("SET");
        // Reads column = value pairs until the next token is not a comma. "SET a = 1, b = 2 WHERE"
        // stores columns [a, b] and values [1, 2], stopping at WHERE.
        while (true) {
            Token column = parser.nextIdentifier();
            if (column.isEnd()) {
                throw parser.createError(ErrorMessages.format("Expected {0} but statement ended prematurely.", "column"));
            }
            parser.expectToken("=");
            Token value = SqlHelper.readRequired(parser, "value");
            columns.add(column);
            values.add(value);
            if (!parser.peekToken().equals(",")) break;
            parser.nextToken();
        }
        parseWhere(parser, true);
        expectEnd(parser);
    }

    @Override
    public String toSql(SqlDialect dialect) {
        StringBuilder sb = new StringBuilder("UPDATE ").append(dialect.quote(tableName)).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) sb.append(", ");
            sb.append(dialect.quote(columns.get(i).value)).append(" = ").append(SqlHelper.tokenSql(values.get(i)));
        }
        // A WHERE clause is written only when where holds criteria.
        if (where != null) {
            sb.append(" WHERE ");
            appendWhere(sb, dialect);
        }
        return sb.toString();
    }
}
