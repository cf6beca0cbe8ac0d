package VelteLin;

public class DeleteStatement extends SqlStatement
{
	private SelectStatement subquery;

	public DeleteStatement() { }

	public DeleteStatement(SqlTokenizer parser) throws Exception
	{
		parseTable(parser);

		// in case there is no WHERE
		int curPos = parser.position();

		if (parser.nextToken().equals("WHERE") && parser.nextToken().equals("EXISTS"))
		{
			// parse subquery
			parser.expectKeyword("SELECT");
			subquery = new SelectStatement(parser);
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
	protected SqlStatement newInstance()
	{
		return new DeleteStatement();
	}

	@Override
	public String toSql(SqlDialect dialect)
	{
		StringBuilder buf = new StringBuilder();
		buf.append("DELETE FROM ").append(dialect.quoteName(tableName));
		if (subquery != null)
		{
			buf.append(" WHERE EXISTS ").append(subquery.toSql(dialect));
		}
		else if (whereClause != null)
		{
			buf.append(" WHERE ");
			appendWhere(buf, dialect);
		}
		return buf.toString();
	}

	public void parseTable(SqlTokenizer parser) throws Exception
	{
		// parse FROM clause
		parser.expectKeyword("FROM");

		SqlToken table = parser.nextToken();
		if (table.isEnd())
		{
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
