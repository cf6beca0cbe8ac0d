/*
 * Parses and renders DELETE FROM a table, optionally followed by WHERE EXISTS with a subquery or
 * by an ordinary WHERE condition; toSql quotes the table name through the dialect.
 */
package VelteLin;

public class DeleteStatement extends BaseStatement
{
	private SelectStatement subquery;

	public DeleteStatement() { }

	public DeleteStatement(QueryParser parser) throws Exception
	{
		parseTable(parser);

		// in case there is no WHERE
		int curPos = parser.position();

		// Up to two tokens are read as a lookahead; unless they are WHERE EXISTS, the position
		// saved above is restored so parseWhere sees those tokens again.
		if (parser.nextToken().equals("WHERE") && parser.nextToken().equals("EXISTS"))
		{
			// parse subquery
			parser.expectToken("(");
			parser.expectKeyword("SELECT");
			subquery = new SelectStatement(parser, true);
			return;
		}
		else
		{
			parser.seek(curPos);
		}
		parseWhere(parser, true);
		expectEnd(parser);
	}

	/// Creates an empty statement of the same kind.
	@Override
	protected BaseStatement copy()
	{
		return new DeleteStatement();
	}

	@Override
	public String toSql(SqlDialect dialect)
	{
		StringBuilder buf = new StringBuilder();
		buf.append("DELETE FROM ").append(dialect.quoteName(tableName));
		// A subquery takes precedence over where when both are set.
		if (subquery != null)
		{
			buf.append(" WHERE EXISTS (").append(subquery.toSql(dialect)).append(")");
		}
		else if (where != null)
		{
			buf.append(" WHERE ");
			appendWhere(buf, dialect);
		}
		return buf.toString();
	}

	public void parseTable(QueryParser parser) throws Exception
	{
		// parse FROM clause
		parser.expectKeyword("FROM");

		Token table = parser.nextToken();
		if (table.isEnd())
		{
			// An end token is never stored as the table name.
			throw parser.createError(Messages.get("Expected table name but statement ended prematurely."));
		}
		tableToken = table;
		tableName = table.text;
	}

	public SelectStatement getSubquery()
	{
		return subquery;
	}

}
