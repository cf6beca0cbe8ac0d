/*
 * Parses METAQUERY through KeywordStatement, followed by either a SELECT or a table.
 */
package VelteLin;

public class MetaQueryStatement extends KeywordStatement {
    public MetaQueryStatement(QueryParser parser) throws Exception {
        super("METAQUERY", parser);
    }
}
