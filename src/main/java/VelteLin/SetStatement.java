package VelteLin;

/**
 * SET @variable = value. Its text is the assignment, so that ? parameters take their values.
 */
public class SetStatement extends VariableStatement {

    public SetStatement(SqlParser parser) throws Exception {
        Token name = SqlHelper.readRequired(parser, "variable");
        if (name != Token.PARAMETER) {
            variable = name.value;
        }
        parser.expectToken("=");
        Token value = SqlHelper.readRequired(parser, "value");
        text = SqlHelper.tokenSql(name) + " = " + SqlHelper.tokenSql(value);
        expectNextEnd(parser);
    }

    @Override
    public String toSql(SqlDialect dialect) {
        return "SET " + text;
    }
}
