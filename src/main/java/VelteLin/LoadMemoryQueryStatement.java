/*
 * Parses LOADMEMORYQUERY through KeywordStatement, followed by either a SELECT or a table.
 */
package VelteLin;

public class LoadMemoryQueryStatement extends KeywordStatement {
    public LoadMemoryQueryStatement(QueryParser parser) throws Exception {
        super("LOADMEMORYQUERY", parser);
    }
}
