package VelteLin;

/**
 * CALL procedure(arguments). Its text is the argument list, so that ? parameters take their values.
 */
public class CallStatement extends BaseStatement {
    public String procedure;

    public CallStatement(SqlParser parser) throws Exception {
        token = SqlHelper.readRequired(parser, "procedure");
        procedure = token.value;
        // The arguments are joined once, in the default dialect. Only the procedure name is quoted
        // per dialect.
        text = SqlHelper.join(SqlHelper.readList(parser), SqlDialect.DEFAULT, false);
        expectNextEnd(parser);
    }

    @Override
    public String toSql(SqlDialect dialect) {
        return "CALL " + dialect.quote(procedure) + "(" + text + ")";
    }
}
