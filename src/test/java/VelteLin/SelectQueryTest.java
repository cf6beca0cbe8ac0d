package VelteLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class SelectQueryTest {

    private static SelectQuery parse(String sql) throws Exception {
        QueryParser parser = new QueryParser(sql);
        parser.expectKeyword("SELECT");
        return new SelectQuery(parser);
    }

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

    @Test
    public void parsesSelectIntoPartsAndPrintsItBack() throws Exception {
        SelectQuery q = parse("SELECT DISTINCT a, b AS x FROM t1 t INNER JOIN t2 ON t.id = t2.id"
                + " WHERE a = 1 AND NOT (b > 2 OR c LIKE 'x%') GROUP BY a ORDER BY b DESC LIMIT 10");
        assertTrue(q.distinct);
        assertEquals("[a, b]", q.getColumnNames().toString());
        assertEquals("x", q.columns.get(1).alias);
        assertEquals("t1", q.tableName);
        assertEquals("t", q.columnAliases.get("t1"));
        assertEquals("INNER", q.joins.get(0).type);
        assertEquals("t2", q.joins.get(0).tableName);
        assertEquals("a", q.groupBy.get(0).value);
        assertEquals(SortOrder.Desc, q.orderBy.get(0).direction);
        assertEquals(10, q.limit);
        String sql = q.toSql(SqlDialect.DEFAULT);
        assertEquals("SELECT DISTINCT [a], [b] AS [x] FROM [t1] AS [t] INNER JOIN [t2] ON [t].[id] = [t2].[id]"
                + " WHERE [a] = 1 AND [b] <= 2 AND [c] NOT LIKE 'x%' GROUP BY [a] ORDER BY [b] DESC LIMIT 10", sql);
        assertEquals(sql, parse(sql).toSql());
    }

    @Test
    public void readsModifiersLimitsParametersAndFunctions() throws Exception {
        SelectQuery q = parse("SELECT TOP 5 a FROM t");
        assertEquals(5, q.limit);
        assertEquals("SELECT  TOP 5 [a] FROM [t]", q.toSql(new SqlDialect(true, false, false)));
        assertTrue(parse("SELECT _LAST_ a FROM t").selectLast);

        q = parse("SELECT a FROM t LIMIT 5,10");
        assertEquals(5, q.offset);
        assertEquals(10, q.limit);
        assertEquals("SELECT [a] FROM [t] LIMIT 5,10", q.toSql());

        q = parse("SELECT a FROM t WHERE a IN (?, ?) AND b = ? OR c = 'it''s'");
        assertEquals("[@1, @2, @3]", q.getBoundValues().toString());
        assertEquals("SELECT [a] FROM [t] WHERE ([a] IN (@1,@2) AND [b] = @3) OR [c] = 'it''s'", q.toSql());

        assertEquals("SELECT COUNT(DISTINCT [a]) AS [COUNT] FROM [t]", parse("SELECT COUNT(DISTINCT a) FROM t").toSql());
        q = parse("SELECT CAST(x AS VARCHAR(10)) AS y FROM t");
        FunctionColumn cast = (FunctionColumn) q.columns.get(0);
        assertEquals("VARCHAR", ((Token) cast.arguments.get(1)).value);
        assertEquals("10", ((Token) cast.arguments.get(2)).value);
        assertEquals("SELECT CAST([x] AS VARCHAR(10)) AS [y] FROM [t]", q.toSql());
    }

    @Test
    public void negatesAndGroupsCriteria() throws Exception {
        assertEquals("SELECT [a] FROM [t] WHERE ([a] != 1 OR [b] IS NOT null) AND [c] >= 3",
                parse("SELECT a FROM t WHERE NOT (a = 1 AND b IS null) AND c >= 3").toSql());
        assertEquals("SELECT [a] FROM [t] WHERE [a] = 1 OR ([b] = 2 AND [c] = 3)",
                parse("SELECT a FROM t WHERE a = 1 OR b = 2 AND c = 3").toSql());
    }

    @Test
    public void malformedSelectsGiveTheirErrors() {
        assertTrue(error("SELECT a FROM t WHERE a = 1)").contains("Found ')' with no matching '('."));
        assertTrue(error("SELECT a FROM t WHERE (a = 1").contains("Found '(' with no matching ')'."));
        assertTrue(error("SELECT 'abc FROM t").contains("Could not find expected closing quote character '"));
        assertTrue(error("SELECT a, b FROM t ORDER BY 9").contains("Index out of range: The index must be between 1 and 2."));
        assertTrue(error("SELECT a FROM t LIMIT x").contains("Expected a number or ','. Found 'x' instead."));
        assertTrue(error("SELECT a FROM t garbage x").contains("Syntax error near [x]"));
    }
}
