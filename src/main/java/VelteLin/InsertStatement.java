/*
 * Parses an INSERT statement into a table name, a column list and a value list, then renders the
 * statement back as SQL for a given dialect.
 */
package VelteLin;

import java.util.Vector;

/**
 * INSERT INTO table (columns) VALUES (values).
 */
public class InsertStatement extends BaseStatement {
    public Vector<Token> columns;
    public Vector<Token> values;

    /**
     * Starts at INTO, so the INSERT keyword must already have been consumed. It reads the table,
     * the columns, VALUES and the values in that order, and then requires the statement to end.
     */
    public InsertStatement(SqlParser parser) throws Exception {
        parser.expectKeyword("INTO");
        readTable(parser);
        columns = SqlHelper.readList(parser);
        parser.expectKeyword("VALUES");
        values = SqlHelper.readList(parser);
        expectNextEnd(parser);
    }

    @Override
    public String toSql(SqlDialect dialect) {
        // The table name is quoted through the dialect directly, while the columns and values are
        // joined by SqlHelper with flags true and false respectively.
        return "INSERT INTO " + dialect.quote(tableName) + " (" + SqlHelper.join(columns, dialect, true)
                + ") VALUES (" + SqlHelper.join(values, dialect, false) + ")";
    }
}
