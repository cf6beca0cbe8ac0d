/*
 * Keyword statement for CACHE, built by KeywordStatement from the given parser.
 */
package VelteLin;

public class CacheStatement extends KeywordStatement {
    public CacheStatement(QueryParser parser) throws Exception {
        super("CACHE", parser);
    }
}
