package VelteLin;

/**
 * USE database.
 */
public class UseStatement extends BaseStatement {
    public String database;

    /**
     * Reads the required database name, then expects the statement to end right after it.
     */
    public UseStatement(SqlParser parser) throws Exception {
        token = SqlHelper.readRequired(parser, "database");
        database = token.value;
        expectNextEnd(parser);
    }

    @Override
    public String toSql(SqlDialect dialect) {
        return "USE " + dialect.quote(database);
    }
}
