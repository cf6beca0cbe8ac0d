/*
 * The constructor calls readTable and then expectNextEnd on the parser; toSql writes DESCRIBE
 * followed by tableName as the dialect quotes it.
 */
package VelteLin;

/**
 * DESCRIBE table.
 */
public class DescribeStatement extends BaseStatement {

    public DescribeStatement(SqlParser parser) throws Exception {
        readTable(parser);
        expectNextEnd(parser);
    }

    @Override
    public String toSql(SqlDialect dialect) {
        return "DESCRIBE " + dialect.quote(tableName);
    }
}
