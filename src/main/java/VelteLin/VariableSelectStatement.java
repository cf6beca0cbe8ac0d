/*
 * Parses SELECT @name by taking the next token's value as the variable, and renders it back
 * without quoting.
 */
package VelteLin;

/**
 * SELECT @variable.
 */
public class VariableSelectStatement extends VariableStatement {

    public VariableSelectStatement(SqlParser parser) throws Exception {
        variable = parser.nextToken().value;
        expectNextEnd(parser);
    }

    @Override
    public String toSql(SqlDialect dialect) {
        return "SELECT " + variable;
    }
}
