/*
 * Parses MEMORYQUERY through KeywordStatement, followed by either a SELECT or a table.
 */
package VelteLin;

public class MemoryQueryStatement extends KeywordStatement {
    public MemoryQueryStatement(QueryParser parser) throws Exception {
        super("MEMORYQUERY", parser);
    }
}
