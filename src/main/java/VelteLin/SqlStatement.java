/*
 * Turns SQL text into parsed statement objects. The first keyword selects which BaseStatement
 * subclass parses the rest, and then parameter placeholders in the statement text are resolved
 * against the supplied values. parse handles the first statement, while parseAll reads statements
 * until the input ends and skips empty ones. Each result keeps the parser's current text, the
 * handler object and a type label such as SELECT or CREATE TABLE.
 */
package VelteLin;

import java.util.ArrayList;

class SqlStatement {
    public BaseStatement statementHandler;
    private BaseStatement statement;
    private String sqlText;
    private String statementType;

    public String getVariableName() {
        // Returns null unless the handler is a VariableStatement.
        return (statementHandler instanceof VariableStatement) ? ((VariableStatement)statementHandler).getVariable() : null;
    }

    public String getSqlText() {
        return sqlText;
    }

    public String getStatementType() {
        return statementType;
    }

    public static SqlStatement parse(String sql, ParameterSource values) throws Exception {
        String[] parameters = null;
        String defaultValue = null;
        // A null ParameterSource means that no values and no default are passed on.
        if (values != null) {
            parameters = values.getParameters();
            defaultValue = values.getDefaultValue();
        }
        return parse(sql, parameters, defaultValue);
    }

    public static SqlStatement parse(String sql, String[] values, String defaultValue) throws Exception {
        QueryParser parser = new QueryParser(sql);
        SqlStatement result = parse(parser, values, defaultValue);
        // A null result means the input held no statement before its end, which is reported as
        // Empty statement.
        if (result == null) {
            throw parser.createError("Empty statement.");
        }
        return result;
    }

    private static SqlStatement parse(QueryParser parser, String[] values, String defaultValue) throws Exception {
        BaseStatement st = null;
        String statementType = "";
        parser.acceptToken();
        Token token = SqlHelper.readToken(parser);
        if (token.isEnd()) {
            return null;
        }
        // Branch order matters for the keywords that need a look-ahead. SELECT followed by a token
        // starting with @ becomes a variable select, SET is taken only when the next token is not
        // PASSWORD, and CREATE only when it is followed by TABLE. The rejected cases fall through
        // to the custom-keyword check and then to AccountStatement.
        if (token.equals("SELECT")) {
            SqlHelper.skipComments(parser);
            if (parser.peekToken().text.startsWith("@")) {
                st = new VariableSelectStatement(parser);
                statementType = "SELECT VARIABLE";
            } else {
                st = new SelectStatement(parser);
                statementType = "SELECT";
            }
        } else if (token.equals("SHOW")) {
            st = new ShowStatement(parser);
            statementType = "SHOW";
        } else if (token.equals("DESCRIBE") || token.equals("DESC")) {
            st = new DescribeStatement(parser);
            statementType = "DESCRIBE";
        } else if (token.equals("SET") && !parser.peekToken().equals("PASSWORD")) {
            st = new SetStatement(parser);
            statementType = "SET";
        } else if (token.equals("DELETE")) {
            st = new DeleteStatement(parser);
            statementType = "DELETE";
        } else if (token.equals("INSERT")) {
            st = new InsertStatement(parser);
            statementType = "INSERT";
        } else if (token.equals("UPDATE")) {
            st = new UpdateStatement(parser);
            statementType = "UPDATE";
        } else if (token.equals("CALL")) {
            st = new CallStatement(parser);
            statementType = "CALL";
        } else if (token.equals("USE")) {
            st = new UseStatement(parser);
            statementType = "USE";
        } else if (token.equals("CACHE")) {
            st = new CacheStatement(parser);
            statementType = "CACHE";
        } else if (token.equals("METAQUERY")) {
            st = new MetaQueryStatement(parser);
            statementType = "METAQUERY";
        } else if (token.equals("MEMORYQUERY")) {
            st = new MemoryQueryStatement(parser);
            statementType = "MEMORYQUERY";
        } else if (token.equals("LOADMEMORYQUERY")) {
            st = new LoadMemoryQueryStatement(parser);
            statementType = "LOADMEMORYQUERY";
        } else if (token.equals("CREATE") && parser.peekToken().equals("TABLE")) {
            st = new CreateTableStatement(parser);
            statementType = "CREATE TABLE";
        } else if (token.equals("GETDELETED")) {
            st = new GetDeletedQuery(parser);
            statementType = "GETDELETED";
        } else if (SqlHelper.isCustomKeyword(token)) {
            st = new KeywordStatement(token.text);
            statementType = token.text.toUpperCase();
        } else {
            // Any exception from AccountStatement is discarded and the unrecognized-keyword error
            // is raised instead. On success, the type label comes from the parsed AccountStatement
            // itself.
            try {
                st = new AccountStatement(parser);
            }
            catch (Exception ex) {}
            if (st == null) {
                throw parser.createError(MessageFormatter.format("Unrecognized keyword: '{0}'.", new Object[] { token.text }));
            }
            statementType = ((AccountStatement)st).getStatementType();
        }
        // resolveParams returns two strings. Index 1 is the statement text with its parameters
        // applied, and index 0 is used as the variable name only when the statement does not have
        // one yet.
        String[] result = SqlHelper.resolveParams(st.text, values, defaultValue);
        st.text = result[1];
        if (st instanceof VariableStatement && ((VariableStatement)st).getVariable() == null) {
            ((VariableStatement)st).setVariable(result[0]);
        }
        // The type label is set after construction because the constructor resets it to an empty
        // string.
        SqlStatement parsedStatement = new SqlStatement(parser.currentText(), st);
        parsedStatement.statementType = statementType;
        return parsedStatement;
    }

    public static SqlStatement[] parseAll(String sql, String[] values, String defaultValue) throws Exception {
        QueryParser parser = new QueryParser(sql);
        ArrayList<SqlStatement> statements = new ArrayList<SqlStatement>();
        // Null results from empty statements are skipped rather than added, and a separator is
        // skipped after each one. Input that holds nothing but empty statements throws Empty
        // statement.
        while (!parser.atEnd()) {
            SqlStatement s = SqlStatement.parse(parser, values, defaultValue);
            SqlHelper.skipSeparator(parser);
            if (s == null) continue;
            statements.add(s);
        }
        if (statements.size() == 0) {
            throw parser.createError(MessageFormatter.format("Empty statement."));
        }
        return statements.toArray(new SqlStatement[0]);
    }

    private SqlStatement(String sqlText, BaseStatement statement) {
        this.statement = statement;
        this.sqlText = sqlText;
        this.statementHandler = statement;
        statementType = "";
    }
}
