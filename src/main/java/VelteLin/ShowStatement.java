/*
 * Parses SHOW TABLES or SHOW COLUMNS FROM table and writes it back as SQL.
 */
package VelteLin;

/**
 * SHOW TABLES, or SHOW COLUMNS FROM table.
 */
public class ShowStatement extends BaseStatement {
    public String subject;

    public ShowStatement(SqlParser parser) throws Exception {
        Token t = parser.nextToken();
        // subject keeps the word in upper case for toSql; only COLUMNS reads a table, and any word
        // other than TABLES is a syntax error.
        subject = t.value.toUpperCase();
        if (t.matches("COLUMNS")) {
            parser.expectKeyword("FROM");
            readTable(parser);
        } else if (!t.matches("TABLES")) {
            throw parser.createError(ErrorMessages.format("Syntax error near [{0}]", t));
        }
        expectNextEnd(parser);
    }

    @Override
    public String toSql(SqlDialect dialect) {
        // tableName stays null for SHOW TABLES, so the FROM clause is omitted.
        return "SHOW " + subject + (tableName == null ? "" : " FROM " + dialect.quote(tableName));
    }
}
