/*
 * Checks that SqlStatement.parse turns SQL text into a statement handler and that toSql prints it
 * back in one normal form. That form puts identifiers in brackets, replaces ? with numbered @
 * parameters and pushes NOT down into the conditions. Most checks parse the printed SQL again and
 * expect the same text, so the printed form must itself be valid input. Other checks cover the
 * account statements, splitting text into several statements, filling in parameter values and the
 * exact "Malformed SQL Statement" errors.
 */
package VelteLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class SqlStatementTest {

    /**
     * "NULL" is the text used for a ? that has no value given (see the CALL case).
     */
    private static SqlStatement parse(String sql, String... values) throws Exception {
        return SqlStatement.parse(sql, values, "NULL");
    }

    /**
     * Every parse failure must start with "Malformed SQL Statement: ". A statement that parses
     * without error fails the test.
     */
    private static String error(String sql) {
        try {
            parse(sql);
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Malformed SQL Statement: "));
            return e.getMessage();
        }
        fail("no error for " + sql);
        return null;
    }

    /**
     * The cast fails if the statement is not a SELECT.
     */
    private static SelectQuery select(String sql) throws Exception {
        return (SelectQuery) parse(sql).statementHandler;
    }

    @Test
    public void parsesSelectIntoPartsAndPrintsItBack() throws Exception {
        SelectQuery q = select("SELECT DISTINCT a, b AS x FROM t1 t INNER JOIN t2 ON t.id = t2.id"
                + " WHERE a = 1 AND NOT (b > 2 OR c LIKE 'x%') GROUP BY a ORDER BY b DESC LIMIT 10");
        assertTrue(q.distinct);
        assertEquals("[a, b]", q.getColumnNames().toString());
        assertEquals("x", q.columns.get(1).alias);
        assertEquals("t1", q.tableName);
        assertEquals("t", q.tableAliases.get("t1"));
        assertEquals("INNER", q.joins.get(0).type);
        assertEquals("t2", q.joins.get(0).tableName);
        assertEquals("a", q.groupBy.get(0).value);
        assertEquals(SortOrder.Desc, q.orderBy.get(0).direction);
        assertEquals(10, q.limit);
        String sql = q.toSql(SqlDialect.DEFAULT);
        // In the printed form the table alias gets AS. NOT (b > 2 OR c LIKE 'x%') becomes [b] <= 2
        // AND [c] NOT LIKE 'x%'.
        assertEquals("SELECT DISTINCT [a], [b] AS [x] FROM [t1] AS [t] INNER JOIN [t2] ON [t].[id] = [t2].[id]"
                + " WHERE [a] = 1 AND [b] <= 2 AND [c] NOT LIKE 'x%' GROUP BY [a] ORDER BY [b] DESC LIMIT 10", sql);
        // The printed SQL must parse back to the same text, with and without an explicit dialect.
        assertEquals(sql, select(sql).toSql());

        assertEquals("SELECT [city], COUNT([id]) AS [n] FROM [people] GROUP BY [city] HAVING COUNT([id]) > 1",
                select("SELECT city, COUNT(id) AS n FROM people GROUP BY city HAVING COUNT(id) > 1").toSql());
        q = select("SELECT DISTINCT a FROM t GROUP BY a HAVING COUNT(a) > 1 ORDER BY a DESC LIMIT 5");
        // copy must keep DISTINCT, HAVING, ORDER BY and LIMIT.
        assertEquals("SELECT DISTINCT [a] FROM [t] GROUP BY [a] HAVING COUNT([a]) > 1 ORDER BY [a] DESC LIMIT 5", q.copy().toSql());
        // tableName can be read from the handler field without casting to SelectQuery.
        assertEquals("orders", parse("SELECT a FROM orders").statementHandler.tableName);
    }

    @Test
    public void keepsQualifiersDerivedTablesAndQuotes() throws Exception {
        // A derived table's alias is printed without AS, and a plain JOIN is printed as INNER
        // JOIN.
        assertEquals("SELECT [a] FROM (SELECT [b] FROM [u] WHERE [b] = 1) [x] INNER JOIN [v] ON [x].[id] = [v].[id]",
                select("SELECT a FROM (SELECT b FROM u WHERE b = 1) AS x JOIN v ON x.id = v.id").toSql());
        // unqualifiedAlias gives "b" for the alias "bb" of the column x.b.
        assertEquals("b", select("SELECT x.b AS bb FROM t JOIN x ON t.id = x.id").unqualifiedAlias("x", "bb"));
        // Spaces around the dot are accepted, and a qualified column gets its own name as an
        // alias.
        assertEquals("SELECT [t].[a] AS [a] FROM [t]", select("SELECT t . a FROM t").toSql());
        // A double-quoted identifier is printed in brackets, with its "]" doubled.
        assertEquals("SELECT [a]]b] FROM [t]", select("SELECT \"a]b\" FROM t").toSql());
        // A single trailing semicolon is dropped.
        assertEquals("SELECT [a] FROM [t] WHERE [a] = 5", select("SELECT a FROM t WHERE a = 5;").toSql());
        // Each nextToken call returns the next token, so the calls read "a", "+", "2" and "/" in
        // turn.
        SqlParser p = new SqlParser("a + 2 / b");
        p.nextToken();
        assertTrue(p.nextToken().isSymbol("+"));
        p.nextToken();
        assertTrue(p.nextToken().isSymbol("/"));
    }

    @Test
    public void readsModifiersLimitsParametersAndFunctions() throws Exception {
        SelectQuery q = select("SELECT TOP 5 a FROM t");
        assertEquals(5, q.limit);
        // With the first dialect flag set, the limit is printed as TOP after SELECT. The double
        // space is part of the expected text.
        assertEquals("SELECT  TOP 5 [a] FROM [t]", q.toSql(new SqlDialect(true, false, false)));
        assertTrue(select("SELECT _LAST_ a FROM t").selectLast);

        // In LIMIT 5,10 the first number is the offset and the second is the row count.
        q = select("SELECT a FROM t LIMIT 5,10");
        assertEquals(5, q.offset);
        assertEquals(10, q.limit);
        assertEquals("SELECT [a] FROM [t] LIMIT 5,10", q.toSql());

        // Each ? becomes @1, @2 and so on from left to right, including those inside IN lists. AND
        // binds tighter than OR, so the AND group is printed in parentheses. A doubled quote
        // inside a literal is kept.
        q = select("SELECT a FROM t WHERE a IN (?, ?) AND b = ? OR c = 'it''s'");
        assertEquals("[@1, @2, @3]", q.getBoundValues().toString());
        assertEquals("SELECT [a] FROM [t] WHERE ([a] IN (@1,@2) AND [b] = @3) OR [c] = 'it''s'", q.toSql());
        assertEquals("SELECT [a] FROM [t] WHERE [a] IN ('it''s','b')", select("SELECT a FROM t WHERE a IN ('it''s', 'b')").toSql());

        // COUNT with no alias is printed with the alias COUNT.
        assertEquals("SELECT COUNT(DISTINCT [a]) AS [COUNT] FROM [t]", select("SELECT COUNT(DISTINCT a) FROM t").toSql());
        // The arguments of CAST are separate tokens: the value, then the type name at index 1 and
        // its length at index 2.
        q = select("SELECT CAST(x AS VARCHAR(10)) AS y FROM t");
        FunctionColumn cast = (FunctionColumn) q.columns.get(0);
        assertEquals("VARCHAR", ((Token) cast.arguments.get(1)).value);
        assertEquals("10", ((Token) cast.arguments.get(2)).value);
        assertEquals("SELECT CAST([x] AS VARCHAR(10)) AS [y] FROM [t]", q.toSql());
    }

    @Test
    public void negatesAndGroupsCriteria() throws Exception {
        // NOT over an AND turns into an OR of the negated parts: = becomes != and IS becomes IS
        // NOT.
        assertEquals("SELECT [a] FROM [t] WHERE ([a] != 1 OR [b] IS NOT null) AND [c] >= 3",
                select("SELECT a FROM t WHERE NOT (a = 1 AND b IS null) AND c >= 3").toSql());
        assertEquals("SELECT [a] FROM [t] WHERE [a] = 1 OR ([b] = 2 AND [c] = 3)",
                select("SELECT a FROM t WHERE a = 1 OR b = 2 AND c = 3").toSql());
        assertEquals("SELECT [a] FROM [t] WHERE [a] NOT IN (1,2) AND [b] NOT LIKE 'x'",
                select("SELECT a FROM t WHERE NOT (a in (1, 2) OR b like 'x')").toSql());
    }

    /**
     * The timeout stops the test if a malformed statement makes the parser loop.
     */
    @Test(timeout = 10000)
    public void malformedSelectsGiveTheirErrors() {
        assertTrue(error("SELECT a FROM t WHERE a = 1)").contains("Found ')' with no matching '('."));
        assertTrue(error("SELECT a FROM t WHERE (a = 1").contains("Found '(' with no matching ')'."));
        assertTrue(error("SELECT 'abc FROM t").contains("Could not find expected closing quote character '"));
        // An ORDER BY index must be between 1 and the number of selected columns, which is 2 here.
        assertTrue(error("SELECT a, b FROM t ORDER BY 9").contains("Index out of range: The index must be between 1 and 2."));
        assertTrue(error("SELECT a FROM t LIMIT x").contains("Expected a number or ','. Found 'x' instead."));
        assertTrue(error("SELECT a FROM t garbage x").contains("Syntax error near [x]"));
        assertTrue(error("SELECT a FROM (t WHERE x)").contains("Syntax error near [WHERE]"));
        // A block comment inside WHERE is not passed over here, and the error is reported at the
        // AND after it.
        assertTrue(error("SELECT a FROM t WHERE a = 1 /* c */ AND b = 2").contains("Syntax error near [AND]"));
    }

    @Test
    public void eachKindParsesReportsItsTypeAndPrintsBack() throws Exception {
        // Each row holds the input, the type getStatementType must report and the printed form.
        // DESC is printed as DESCRIBE, SELECT @v reports "SELECT VARIABLE", and CREATE TABLE puts
        // no spaces before "(" or after its commas.
        String[][] cases = {
            { "SELECT a FROM t WHERE a = ?", "SELECT", "SELECT [a] FROM [t] WHERE [a] = @1" },
            { "SELECT @v", "SELECT VARIABLE", "SELECT @v" },
            { "SHOW COLUMNS FROM t", "SHOW", "SHOW COLUMNS FROM [t]" },
            { "DESC t", "DESCRIBE", "DESCRIBE [t]" },
            { "DELETE FROM t WHERE a = 1 AND b = 'x'", "DELETE", "DELETE FROM [t] WHERE [a] = 1 AND [b] = 'x'" },
            { "DELETE FROM t WHERE EXISTS (SELECT a FROM u WHERE u.id = t.id)", "DELETE",
              "DELETE FROM [t] WHERE EXISTS (SELECT [a] FROM [u] WHERE [u].[id] = [t].[id])" },
            { "INSERT INTO t (a, b) VALUES (1, 'x')", "INSERT", "INSERT INTO [t] ([a], [b]) VALUES (1, 'x')" },
            { "UPDATE t SET a = 1, b = 'y' WHERE c = 2", "UPDATE", "UPDATE [t] SET [a] = 1, [b] = 'y' WHERE [c] = 2" },
            { "USE db", "USE", "USE [db]" },
            { "CACHE SELECT * FROM t", "CACHE", "CACHE SELECT * FROM [t]" },
            { "METAQUERY t", "METAQUERY", "METAQUERY [t]" },
            { "MEMORYQUERY t", "MEMORYQUERY", "MEMORYQUERY [t]" },
            { "LOADMEMORYQUERY t", "LOADMEMORYQUERY", "LOADMEMORYQUERY [t]" },
            { "CREATE TABLE IF NOT EXISTS t (id INT NOT NULL, name VARCHAR(20) DEFAULT 'x' UNIQUE, PRIMARY KEY (id))",
              "CREATE TABLE", "CREATE TABLE IF NOT EXISTS [t]([id] INT NOT NULL,[name] VARCHAR(20) DEFAULT 'x' UNIQUE,PRIMARY KEY([id]))" },
            { "CREATE TABLE t (d DECIMAL(10, 2))", "CREATE TABLE", "CREATE TABLE [t]([d] DECIMAL(10,2))" },
            { "GETDELETED FROM t WHERE a = 1", "GETDELETED", "GETDELETED FROM [t] WHERE [a] = 1" },
            { "BEGIN", "BEGIN", "BEGIN" },
        };
        // getSqlText must return the input unchanged, while toSql gives the printed form. The
        // printed form must also parse back to itself.
        for (String[] c : cases) {
            SqlStatement st = parse(c[0]);
            assertEquals(c[0], c[1], st.getStatementType());
            assertEquals(c[0], st.getSqlText());
            assertEquals(c[2], st.statementHandler.toSql(SqlDialect.DEFAULT));
            assertEquals(c[2], parse(c[2]).statementHandler.toSql(SqlDialect.DEFAULT));
        }
        // SHOW TABLES is only checked for its printed form.
        assertEquals("SHOW TABLES", parse("SHOW TABLES").statementHandler.toSql(SqlDialect.DEFAULT));
    }

    @Test
    public void parseAllSplitsStatements() throws Exception {
        // No values and no null text are given, so the ? stays in the text. The split is at ";",
        // and the space after it is removed from the second statement's text.
        SqlStatement[] all = SqlStatement.parseAll("SELECT a FROM t; DELETE FROM t WHERE a = ?", null, null);
        assertEquals(2, all.length);
        assertEquals("SELECT a FROM t", all[0].getSqlText());
        assertEquals("DELETE", all[1].getStatementType());
        assertEquals("DELETE FROM t WHERE a = ?", all[1].getSqlText());
    }

    @Test
    public void parametersTakeTheValuesGiven() throws Exception {
        // Given values replace ? in order. A value can also supply the variable name, and a '?'
        // inside quotes is left as it is.
        SqlStatement st = parse("SET @v = ?", "5");
        assertEquals("@v", st.getVariableName());
        assertEquals("SET @v = 5", st.statementHandler.toSql(SqlDialect.DEFAULT));
        st = parse("SET ? = '?'", "@w");
        assertEquals("@w", st.getVariableName());
        assertEquals("SET @w = '?'", st.statementHandler.toSql(SqlDialect.DEFAULT));
        // Only one value is given for two ?, so the second is printed as the "NULL" text passed to
        // parse.
        st = parse("CALL p(?, 'x', ?)", "1");
        assertEquals("CALL", st.getStatementType());
        assertEquals("CALL [p](1, 'x', NULL)", st.statementHandler.toSql(SqlDialect.DEFAULT));
    }

    @Test
    public void accountStatementsAreRead() throws Exception {
        assertEquals("LOCK", parse("LOCK").getStatementType());
        AccountStatement a = (AccountStatement) parse("CREATE USER bob IDENTIFIED BY 'pw'").statementHandler;
        assertEquals("CREATE USER", a.getStatementType());
        // Only the joined text is checked here. It fixes "bob" as the first argument and "%pw" as
        // the second and third together.
        assertEquals("bob %pw", a.getArgument(0) + " " + a.getArgument(1) + a.getArgument(2));
        a = (AccountStatement) parse("RENAME USER bob TO al").statementHandler;
        // A user name without a host gets "@%" added.
        assertEquals("al@%", a.getArgument(1));
        // RENAME keeps old and new names in pairs, so the second pair's new name is at index 3.
        assertEquals("di@%", ((AccountStatement) parse("RENAME USER bob TO al, cy TO di").statementHandler).getArgument(3));
        a = (AccountStatement) parse("REVOKE SELECT ON t FROM bob").statementHandler;
        assertEquals("REVOKE", a.getStatementType());
        // The arguments are the privilege, the object type, the object and the user. TABLE is
        // reported even though the statement leaves it out.
        assertEquals("SELECT TABLE t bob", a.getArgument(0) + " " + a.getArgument(1) + " " + a.getArgument(2) + " " + a.getArgument(3));
        a = (AccountStatement) parse("GRANT ALL ON TABLE people TO bob").statementHandler;
        assertEquals("bob", a.getArgument(3));
        // The password is taken from inside PASSWORD('...').
        a = (AccountStatement) parse("SET PASSWORD FOR bob PASSWORD('x')").statementHandler;
        assertEquals("SET PASSWORD", a.getStatementType());
        assertEquals("x", a.getArgument(1));
    }

    @Test
    public void malformedStatementsGiveTheirErrors() {
        // An unknown first keyword, text with only spaces and ";", and a CREATE TABLE without "("
        // each fail with their own message. A key naming an undefined column, DELETE without WHERE
        // or FROM, and an unknown SHOW target also fail.
        assertTrue(error("FOO bar").contains("Unrecognized keyword: 'FOO'."));
        assertTrue(error(" ; ").contains("Empty statement."));
        assertTrue(error("CREATE TABLE t").contains("Expected ( but statement ended prematurely."));
        assertTrue(error("CREATE TABLE t (PRIMARY KEY (id))").contains("No column definition [id]."));
        assertTrue(error("DELETE FROM t a = 1").contains("Expected WHERE. Found a"));
        assertTrue(error("DELETE t").contains("Expected identifier but found Identifier with value t instead."));
        assertTrue(error("SHOW VIEWS").contains("Syntax error near [VIEWS]"));
    }
}
