package VelteLin;

import java.util.Hashtable;
import java.util.Stack;

/**
 * Class to handle SELECT queries.
 */

public class SelectQuery extends Query
{

	/**
	 * Holds the last derived-table SELECT parsed. Each one found overwrites it.
	 */
	public SelectQuery subquery;

	/**
	 * The subqueries used as derived tables, by the name that follows them.
	 */
	public Hashtable<String, SelectQuery> subqueries = new Hashtable<String, SelectQuery>();


	/**
	 * Constructor
	 */
	public SelectQuery()
	{
	}


	public SelectQuery(QueryParser parser) throws Exception
	{
		parse(parser, false);
	}


	public SelectQuery(QueryParser parser, boolean isSubquery) throws Exception
	{
		parse(parser, isSubquery);
	}


	/**
	 * Parses the provided parser as a select query string.
	 *
	 * @param parser a parser instance
	 *
	 * @param isSubquery a flag indicating whether the sub select clause is being parsed
	 *
	 * @exception Exception an exception
	 */
	protected void parse(QueryParser parser, boolean isSubquery) throws Exception
	{
		parseModifiers(parser);
		parseColumns(parser, "FROM");
		// A query that ends after its select list, with no FROM, is complete at this point.
		if (parser.currentToken().isEOF())
			return;
		parseFrom(parser);
		parseWhere(parser, false, isSubquery);

		boolean hasOrderBy = false;
		boolean hasGroupBy = false;
		// ORDER BY, GROUP BY and HAVING are taken in any order, each at most once. A repeated
		// clause ends the loop and is left for parseEnd.
		while (true)
		{
			if (parser.currentToken().equals("ORDER") && !hasOrderBy)
			{
				parseOrderBy(parser);
				hasOrderBy = true;
			}
			else if (parser.currentToken().equals("GROUP") && !hasGroupBy)
			{
				parseGroupBy(parser);
				hasGroupBy = true;
			}
			else if (parser.currentToken().equals("HAVING") && havingCondition == null)
				parseHaving(parser);
			else
				break;
		}
		// LIMIT is accepted only after the clauses above.
		if (parser.currentToken().equals("LIMIT"))
			parseLimit(parser);
		parseEnd(parser);
	}


	@Override
	protected Query create()
	{
		return new SelectQuery();
	}


	/**
	 * Generates the string that represents the query.
	 *
	 * @param dialect the dialect that is used to generate the SQL queries.
	 *
	 * @return a string
	 */
	@Override
	public String toSql(SqlDialect dialect)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		if (distinct)
			sb.append("DISTINCT ");
		if (selectLast)
			sb.append("_LAST_ ");
		// A negative limit means none. When the dialect supports TOP, the limit goes here and any
		// offset is dropped. Otherwise it waits for a trailing LIMIT, and if the dialect supports
		// neither, it is not written.
		boolean pending = limit >= 0;
		if (pending && dialect.supportsTop())
		{
			sb.append(" TOP ").append(limit).append(" ");
			pending = false;
		}

		appendColumns(sb, dialect);
		// Without a table, only the select list is written.
		if (tableName == null || tableName.length() == 0)
			return sb.toString();
		sb.append(" FROM ");
		// A derived table is written as its parenthesized SQL followed by its quoted name.
		if (subqueries.get(tableName) != null)
			sb.append("(").append(subqueries.get(tableName).toSql(dialect)).append(") ");
		sb.append(dialect.quote(tableName));
		if (tableAliases.get(tableName) != null && !tableAliases.get(tableName).equals(""))
			sb.append(" AS " + dialect.quote(tableAliases.get(tableName)));

		if (joins != null)
		{
			for (int i = 0; i < joins.size(); i++)
			{
				// NATURAL joins come from comma-separated tables, so they are written back as a
				// comma with no ON.
				if (joins.get(i).type.equals("NATURAL"))
					sb.append(", ");
				else
					sb.append(" " + joins.get(i).type + " JOIN ");

				if (subqueries.get(joins.get(i).tableName) != null)
					sb.append("(").append(subqueries.get(joins.get(i).tableName).toSql(dialect)).append(") ");
				sb.append(dialect.quote(joins.get(i).tableName));

				if (tableAliases.get(joins.get(i).tableName) != null && !tableAliases.get(joins.get(i).tableName).equals(""))
					sb.append(" AS " + dialect.quote(tableAliases.get(joins.get(i).tableName)));

				// Only a BinaryCondition is written, as quoted left operand, operator and quoted
				// right operand. Other condition kinds produce no ON.
				if (joins.get(i).condition != null && joins.get(i).condition instanceof BinaryCondition)
				{
					BinaryCondition condition = (BinaryCondition)joins.get(i).condition;
					sb.append(" ON " + dialect.quote(condition.leftOperand.value) + " " + condition.operator + " " + dialect.quote(condition.rightOperand.value));
				}
			}
		}

		if (whereClause != null)
		{
			sb.append(" WHERE ");
			appendWhere(sb, dialect);
		}

		if (groupBy.size() > 0)
		{
			sb.append(" GROUP BY ");
			for (int i = 0; i < groupBy.size(); i++)
			{
				if (i > 0)
					sb.append(", ");
				sb.append(dialect.quote(groupBy.get(i).value));
			}
		}

		if (havingCondition != null)
		{
			sb.append(" HAVING ");
			havingCondition.appendTo(sb, dialect);
		}

		if (orderBy.size() > 0)
		{
			sb.append(" ORDER BY ");
			for (int i = 0; i < orderBy.size(); i++)
			{
				if (i > 0)
					sb.append(", ");
				sb.append(dialect.quote(orderBy.get(i).column)).append(" ").append(formatDirection(orderBy.get(i).direction));
			}
		}

		if (pending) //there is still a LIMIT clause to add
		{
			if (dialect.supportsLimit())
			{
				sb.append(" LIMIT ");
				// With offset 5 and limit 10 this writes "LIMIT 5,10". The offset appears only
				// when it is set and the dialect supports it.
				if (offset != -1 && dialect.supportsLimitOffset())
					sb.append(offset).append(",");
				sb.append(limit);
			}
		}

		return sb.toString();
	}


	private String formatDirection(SortOrder direction)
	{
		return direction.equals(SortOrder.Desc) ? "DESC" : "ASC";
	}


	/**
	 * Parses the _LAST_, TOP or DISTINCT keyword that may follow SELECT.
	 *
	 * @param parser a parser instance
	 *
	 * @exception Exception an exception
	 */
	public void parseModifiers(QueryParser parser) throws Exception
	{
		// At most one of _LAST_, TOP or DISTINCT is consumed here.
		Token t = parser.peekToken();
		if (t.isKeyword("_LAST_"))
		{
			parser.nextToken();
			selectLast = true;
		}
		else if (t.isKeyword("TOP"))
		{
			parser.nextToken();
			parseTop(parser);
		}
		else if (t.isKeyword("DISTINCT"))
		{
			parser.nextToken();
			distinct = true;
		}
	}

	/**
	 * Parses any JOIN clauses that may follow the FROM clause.
	 *
	 * @param parser a parser instance
	 * @param tables a stack that collects the parsed table tokens
	 *
	 * @exception Exception an exception if parsing fails
	 */
	public void parseJoins(QueryParser parser, Stack<Token> tables, boolean[] afterComma) throws Exception
	{

		while (true)
		{
			String joinType = "";
			Token t = parser.peekToken();

			boolean typedJoin = false;
			// The type is built from an optional FULL, LEFT or RIGHT followed by an optional INNER
			// or OUTER, for example "LEFT OUTER". A bare JOIN becomes "INNER".
			if (t.equals("FULL") || t.equals("LEFT") || t.equals("RIGHT"))
			{
				joinType += t.value.toUpperCase();
				parser.nextToken();
				t = parser.peekToken();
				typedJoin = true;
			}
			if (t.equals("INNER") || t.equals("OUTER"))
			{
				if (typedJoin)
					joinType += " ";
				joinType += t.value.toUpperCase();
				parser.nextToken();
				t = parser.peekToken();
				typedJoin = true;
			}
			// Once a qualifier has been read, JOIN must follow. Every join also needs an ON
			// condition.
			if (typedJoin)
				parser.expectKeyword("JOIN");
			else if (t.equals("JOIN"))
			{
				joinType = "INNER";
				parser.nextToken();
			}
			else
				break;

			// Parse table source
			parseTableSource(parser, tables, afterComma);

			// Parse join condition
			Join join = new Join();
			join.type = joinType;
			// The table popped is the one parseTableSource just pushed. If the stack is empty, the
			// join gets Token.EMPTY and an empty name.
			join.table = tables.size() > 0 ? tables.pop() : Token.EMPTY; // the joined table
			join.tableName = join.table.equals(Token.EMPTY) ? "" : join.table.value;

			parser.expectKeyword("ON");
			join.condition = parseExpression(parser);
			joins.add(join);
		}
	}

	/**
	 * Parses the FROM clause. The current token must be the FROM keyword.
	 *
	 * @param parser a Parser instance
	 *
	 * @exception Exception an exception
	 */
	public void parseFrom(QueryParser parser) throws Exception
	{
		if (!parser.currentToken().equals("FROM"))
			throw parser.createError(Messages.format("Expected FROM. Found: {0}", parser.currentToken()));

		// Comma and join tables are popped off as they are parsed, so what remains on top is the
		// first table, which becomes the FROM table.
		Stack<Token> tables = new Stack<Token>();
		parseTableSource(parser, tables, new boolean[1]);
		if (tables.size() > 0)
		{
			fromToken = tables.pop();
			tableName = fromToken.value;
		}

		// parseAliasedTable records every table it accepts, so an empty map means no table
		// followed FROM.
		if (tableAliases.size() <= 0)
			throw parser.createError(Messages.format("Syntax error near [{0}]", parser.currentToken()));
	}

	/**
	 * Parses a table source of the FROM clause.
	 *
	 * @param parser a parser instance
	 * @param tables a stack instance to accumulate the parsed table tokens
	 * @param afterComma a boolean array indicating whether a table followed a comma
	 *
	 * @exception Exception an exception
	 */
	public void parseTableSource(QueryParser parser, Stack<Token> tables, boolean[] afterComma) throws Exception
	{
		Token t = parser.peekToken();
		Join join = null;
		SelectQuery derived = null;
		if (t.equals(Token.SOURCE_PREFIX))
		{
			parser.nextToken();
			parser.nextToken();
			t = parser.nextToken();
		}

		// "(" followed by SELECT starts a derived table, named by the table token that comes after
		// its closing parenthesis. Any other "(" opens a parenthesized table list.
		if (t.equals("("))
		{
			parser.nextToken();
			t = parser.peekToken();
			if (t.equals("SELECT"))
			{
				parser.nextToken();
				derived = subquery = new SelectQuery(parser, true);
				if (parser.peekToken().equals("AS"))
					parser.nextToken(); // the derived table's name follows
			}
			else
				parseParenthesized(parser, tables, afterComma);
		}
		while (parseAliasedTable(parser, tables, afterComma))
		{
			// Only the first table after a derived SELECT is mapped to it.
			if (derived != null)
				subqueries.put(tables.peek().value, derived);
			derived = null;
			// A table reached through a comma moves off the stack into a NATURAL join. The shared
			// flag is reset after each table so the next table starts clear.
			if (afterComma[0])
			{
				join = new Join();
				join.type = "NATURAL";
				join.table = tables.size() > 0 ? tables.pop() : Token.EMPTY; // table token
				join.tableName = join.table.equals(Token.EMPTY) ? "" : join.table.value;
				joins.add(join);
			}
			afterComma[0] = false;
		}
	}


	// Parses table sources enclosed in parentheses up to the closing one.
	private void parseParenthesized(QueryParser parser, Stack<Token> tables, boolean[] afterComma) throws Exception
	{
		// parenDepth stays raised until the closing parenthesis is consumed.
		parser.parenDepth++;
		while (true)
		{
			parseTableSource(parser, tables, afterComma);
			Token t = parser.peekToken();
			if (t.isEOF())
				throw parser.createError(Messages.format("Missing closing parenthesis."));
			if (t.equals(")"))
				break;
			// A clause keyword before the closing parenthesis is an error, for example "(a WHERE".
			if (isClauseEnd(t))
				throw parser.createError(Messages.format("Syntax error near [{0}]", t));
		}
		parser.nextToken(); //consume the )
		parser.parenDepth--;
	}


	// Parses a table name with an optional alias; returns false when the table list ends.
	public boolean parseAliasedTable(QueryParser parser, Stack<Token> tables, boolean[] afterComma) throws Exception
	{
		Token t = parser.peekToken();
		// Join keywords are handled first so "a JOIN b ON ..." is consumed before the comma check.
		if (isJoinKeyword(t))
		{
			parseJoins(parser, tables, afterComma);
			t = parser.peekToken();
		}

		if (t.equals(","))
		{
			parser.nextToken();
			t = parser.peekToken();
			afterComma[0] = true;
			// A trailing comma is rejected, as in "FROM a, WHERE".
			if (t.isEOF() || isClauseEnd(t))
			{
				throw parser.createError(Messages.format("Syntax error near [{0}]", t));
			}
		}

		if (isClauseEnd(t))
			return false;

		if (t.equals(Token.TERMINATOR))
		{
			parser.nextToken();
			return false;
		}

		Token table = t;
		String alias = "";

		parser.nextToken(); // table name

		Token t2 = parser.peekToken();
		if (t2.equals("AS"))
		{
			parser.nextToken();  //go over AS
			t2 = parser.peekToken();
		}
		if (t2.equals(",") || isClauseEnd(t2) || isJoinKeyword(t2))
		{

		}
		else if (isNameToken(t2))
		{
			alias = t2.value;
			parser.nextToken();
		}
		else
			throw parser.createError(Messages.format("Syntax error near [{0}]", parser.currentToken()));
		// An AS followed by no alias, as in "FROM a AS WHERE", is rejected here.
		if (parser.currentToken().equals("AS"))
			throw parser.createError(Messages.format("Syntax error near [{0}]", parser.currentToken()));
		t2 = parser.peekToken();

		// After a table and its alias only a comma, a clause end or a join keyword may come, so
		// "FROM a b c" fails.
		if (t2.equals(",") || isClauseEnd(t2) || isJoinKeyword(t2))
		{

		}
		else
		{
			throw parser.createError(Messages.format("Syntax error near [{0}]", t2));
		}

		// A table without an alias is stored with "". A table named twice overwrites its earlier
		// entries.
		tableAliases.put(table.value, alias);
		tableTokens.put(table.value, table);
		tables.push(table);
		return true;
	}


	private boolean isJoinKeyword(Token t)
	{
		return (t.isKeyword("JOIN") ||
				t.isKeyword("INNER") ||
				t.isKeyword("OUTER") ||
				t.isKeyword("LEFT") ||
				t.isKeyword("RIGHT") ||
				t.isKeyword("FULL"));
	}


	private boolean isClauseEnd(Token t)
	{
		// Comments, ON and ")" count as clause ends so that join tables and parenthesized lists
		// stop there.
		return (t.isEOF() || t.isKeyword("WHERE") || t.isKeyword("LIMIT") || t.type == TokenType.Comment || t.isKeyword("GROUP") || t.isKeyword("ORDER") || t.isKeyword("HAVING") || t.equals("ON") || t.equals(")"));
	}

	private boolean isNameToken(Token t)
	{
		return (t.type == TokenType.Identifier || t.type == TokenType.Str);
	}

	/**
	 * Parses an ORDER BY clause. This method is called after the ORDER keyword is detected.
	 *
	 * @param parser a Parser instance
	 *
	 * @exception Exception an exception
	 */
	public void parseOrderBy(QueryParser parser) throws Exception
	{
		Token startToken = parser.currentToken();
		if (startToken.isEOF())
			return;

		if (!startToken.equals("ORDER"))
			throw parser.createError(Messages.format("Expected ORDER. Found: {0}", startToken));

		parser.expectKeyword("BY");

		Token t = parser.nextToken(); // the text after ORDER BY
		if (t.isEOF())
			throw parser.createError(Messages.format("Expected identifier but found {0} with value {1} instead.", t.type, t.value));

		// Numeric ORDER BY items are 1-based select-list positions, so "ORDER BY 2" sorts by the
		// second column's name. With a "*" column the numbers are left as they are.
		boolean star = false;
		for (SelectColumn col : columns)
		{
			if (col.name != null && col.name.equals("*"))
			{
				star = true;
				break;
			}
		}

		while (true)
		{
			OrderItem item = parseOrderItem(parser);
			if (item.token != null && item.token.type == TokenType.Number && !star)
			{
				boolean[] bSuccess = new boolean[1];
				int index = parseNumber(item.token, bSuccess);
				if (!bSuccess[0])
					throw parser.createError(Messages.format("Expected a number or ','. Found '{0}' instead.", item.token.value));
				if (index <= 0 || index > columns.size())
					throw parser.createError(Messages.format("Index out of range: The index must be between 1 and {0}.", columns.size()));
				item.column = columns.get(index - 1).name;
			}
			orderBy.add(item);

			// Check for the comma
			t = parser.currentToken();
			if (t.isEOF())
				return;
			// Only a comma, an unquoted GROUP or LIMIT, or a comment may follow an item. HAVING
			// directly after ORDER BY is an error even though parse accepts the clauses in any
			// order.
			if (t.value.equalsIgnoreCase(","))
				parser.nextToken();
			else  if (t.value.equalsIgnoreCase("GROUP") && !t.quoted || t.value.equalsIgnoreCase("LIMIT") && !t.quoted || t.type == TokenType.Comment)
				break;
			else
				throw parser.createError(Messages.format("Expected a column name or ','. Found '{0}' instead.", t));
		}
	}


	private OrderItem parseOrderItem(QueryParser parser) throws Exception
	{
		Token tk = parser.currentToken();
		// The direction defaults to ascending. The parser is left on the token after the item.
		SortOrder direction = SortOrder.Asc;
		Token next = parser.nextToken();
		if (next.equals("ASC"))
		{
			direction = SortOrder.Asc;
			parser.nextToken();
		}
		else if (next.equals("DESC"))
		{
			direction = SortOrder.Desc;
			parser.nextToken();
		}
		return new OrderItem(tk, direction);
	}


	/**
	 * Parses a TOP clause. This method is called after the TOP keyword is detected.
	 *
	 * @param parser a Parser instance
	 *
	 * @exception Exception an exception
	 */
	private void parseTop(QueryParser parser) throws Exception
	{
		parseCountClause(parser, "TOP");
	}


	/**
	 * Parses a LIMIT clause. This method is called after the LIMIT keyword is detected.
	 *
	 * @param parser a Parser instance
	 *
	 * @exception Exception an exception
	 */
	private void parseLimit(QueryParser parser) throws Exception
	{
		parseCountClause(parser, "LIMIT");
	}


	private void parseCountClause(QueryParser parser, String entryWord) throws Exception
	{
		Token t = parser.currentToken();
		if (t.isEOF())
			return;

		if (!t.equals(entryWord))
			throw parser.createError(Messages.format("Expected {0}. Found: {1}", entryWord, t.value));

		t = parser.nextToken(); // the expression after the entry word
		// The parenthesized form is also accepted, as in "TOP (5)".
		if (t.type == TokenType.Operator && t.equals("("))
		{
			t = parser.nextToken();
			parser.expectToken(")");
		}

		boolean[] bSuccess = new boolean[1];
		int count = parseNumber(t, bSuccess);
		int start = count;
		if (!bSuccess[0])
			throw parser.createError(Messages.format("Expected a number or ','. Found '{0}' instead.", t.value));

		t = parser.peekToken();

		// "LIMIT 5, 10" gives offset 5 and limit 10. A single number sets only the limit and
		// leaves the offset unchanged.
		if (t.equals(","))
		{
			parser.nextToken();
			t = parser.nextToken(); // the amount
			count = parseNumber(t, bSuccess);
			if (!bSuccess[0])
				throw parser.createError(Messages.format("Expected a number or ','. Found '{0}' instead.", t.value));
			offset = start;
		}

		limit = count;
	}


	/**
	 * Parses a number from a token.
	 *
	 * @param t a token
	 * @param bSuccess an array that when the method returns contains a value indicating whether the parsing of the integer was successful
	 *
	 * @return the parsed value if successful; -1 otherwise
	 */
	private int parseNumber(Token t, boolean[] bSuccess)
	{
		bSuccess[0] = false;
		int result;
		try
		{
			result = -1;
			if (t.type == TokenType.Number)
			{
				// A value outside int range, such as 99999999999, throws NumberFormatException and
				// yields -1 with failure reported.
				result = Integer.parseInt(t.value);
				bSuccess[0] = true;
			}
		}
		catch (NumberFormatException nfe)
		{
			result = -1;
		}
		return result;
	}


	/**
	 * Parses a HAVING clause. This method is called after the HAVING keyword is detected.
	 *
	 * @param parser a Parser instance
	 *
	 * @exception Exception an general exception
	 */
	private void parseHaving(QueryParser parser) throws Exception
	{
		Token t = parser.currentToken();
		if (!t.equals("HAVING"))
			throw Messages.createException("QueryException", "Expected HAVING. Found: {0}", new Object[]{t});
		havingCondition = parseExpression(parser);
		parser.nextToken(); // step past the condition's last token
	}


	/**
	 * Parses a GROUP BY clause. This method is called after the GROUP keyword is detected.
	 *
	 * @param parser a Parser instance
	 *
	 *
	 * @exception Exception an exception
	 */
	private void parseGroupBy(QueryParser parser) throws Exception
	{
		Token t = parser.currentToken();
		if (t.isEOF())
			return;
		if (!t.equals("GROUP"))
			throw parser.createError(Messages.format("Expected GROUP. Found: {0}", t));

		parser.expectKeyword("BY");

		while (true)
		{
			// Parse each column name
			Token column = parser.nextIdentifier();
			groupBy.add(column);

			// Check for the comma
			t = parser.nextToken();
			if (t.isEOF())
				return;
			if (t.equals(","))
				continue;
			// GROUP BY may be followed by LIMIT, HAVING, ORDER or a comment, which parse then
			// handles.
			if ((t.equals("LIMIT") || t.equals("HAVING") || t.equals("ORDER")) && !t.quoted || t.type == TokenType.Comment)
				break;
			throw parser.createError(Messages.format("Expected a column name or ','. Found '{0}' instead.", t));
		}
	}
}
