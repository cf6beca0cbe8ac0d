/*
 * A SelectQuery built from a QueryParser; both constructors, including the subquery flag, forward
 * unchanged.
 */
package VelteLin;

public class SelectStatement extends SelectQuery {
    public SelectStatement(QueryParser parser) throws Exception {
        super(parser);
    }

    public SelectStatement(QueryParser parser, boolean isSubquery) throws Exception {
        super(parser, isSubquery);
    }
}
