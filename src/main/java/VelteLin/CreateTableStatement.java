/*
 * Parses a CREATE TABLE statement into a table name, an IF NOT EXISTS flag and a list of column
 * definitions, and renders it back to SQL for a given dialect. The constructor expects the parser
 * to be positioned at TABLE. It reads the table name, then a parenthesised, comma-separated list
 * of column definitions and PRIMARY KEY clauses. Each item parser leaves the token after its item
 * unconsumed and returns it, so parseColumns can decide between a comma and the closing
 * parenthesis. toSql gathers every primary key column, whether marked inline or in a clause, into
 * one trailing PRIMARY KEY clause.
 */
package VelteLin;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a create table statement.
 */
public class CreateTableStatement extends Statement {

	/**
	 * Filled in source order. parsePrimaryKey looks names up here, so only columns defined earlier
	 * in the list can join the key.
	 */
	public List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();

	public boolean ifNotExists = false;

	public CreateTableStatement() {
	}

	public CreateTableStatement(SqlParser parser) throws Exception {
		parser.expectKeyword("TABLE");

		this.parseTableName(parser);

		this.parseColumns(parser);

	}

	private void parseTableName(SqlParser parser) throws Exception {
		Token token = parser.nextToken();

		// IF is only recognised in this position. After IF, the tokens NOT and EXISTS must follow
		// exactly, or expectKeyword fails.
		if (token.equals("IF")) {
			parser.expectKeyword("NOT");
			parser.expectKeyword("EXISTS");
			ifNotExists = true;
			token = parser.nextToken();
		}

		if (token.isEnd()) {
			throw parser.createError(ErrorMessages.get(
					"Expected table name but statement ended prematurely."));
		}

		// tableToken and tableName belong to the base Statement; the token is kept alongside its
		// value.
		tableToken = token;
		tableName = token.value;
	}

	private void parseColumns(SqlParser parser) throws Exception {
		parser.expectToken("(");

		Token token;
		while (true) {
		
			// Peeked, not consumed: the chosen sub-parser reads the item itself and returns the
			// token that follows it.
			token = parser.peekToken();

			if (token.equals("PRIMARY")) {
				token = this.parsePrimaryKey(parser);

			} else if (token.equals("CONSTRAINT")) {
				throw parser.createError(ErrorMessages.get(
						"Constraint is not supported yet. Only the primary key can be used."));

			} else {
				token = this.parseColumnDef(parser);
			}

			// A closing parenthesis ends the list and a comma starts the next item. Anything else,
			// such as a second name with no comma before it, is a syntax error.
			if (token.equals(")")) {
				parser.nextToken();

				break;
			}
			if (token.equals(",")) {
				parser.nextToken();

				continue;
			}
			throw parser.createError(ErrorMessages.format(
					"Syntax error near [{0}]", new Object[]{token.value}));
		}// end of while

		// Nothing may follow the closing parenthesis; any token other than the end of the
		// statement is rejected.
		token = parser.nextToken();

		if (!token.isEnd()) {
			throw parser.createError(ErrorMessages.format(
					"Syntax error near [{0}]", new Object[]{token.value}));
		}

		if (this.columns.size() <= 0) {
			throw parser.createError(ErrorMessages.get(
					"Expected column definition but statement ended prematurely."));
		}
	}

	private Token parsePrimaryKey(SqlParser parser) throws Exception {
		// Consumes PRIMARY, which parseColumns only peeked.
		parser.nextToken();
		parser.expectToken("KEY");
		parser.expectToken("(");

		Token token = null;
		while (true) {
			token = parser.nextToken();

			if (token.isEnd()) {
				throw parser.createError(ErrorMessages.get(
						"Expected primary key but statement ended prematurely."));
			}

			// Names match case-insensitively against columns already parsed. In (id INT, PRIMARY
			// KEY(ID)) the id column is marked, but a name defined later in the list is rejected.
			boolean valid = false;
			for (ColumnDefinition column : this.columns) {
				if (column.name.toLowerCase().equals(
						token.value.toLowerCase())) {
					column.primaryKey = true;
					valid = true;
					break;
				}
			}

			if (!valid)
				throw parser.createError(ErrorMessages.format(
						"No column definition [{0}].", new Object[]{token.value}));

			token = parser.peekToken();

			if (token.equals(",")) {
				parser.nextToken();
				continue;

			} else if (token.equals(")")) {
				parser.nextToken();
				break;

			} else {
				throw parser.createError(ErrorMessages.format(
						"Syntax error near [{0}]", new Object[]{token.value}));
			}
		}// end of while

		// Returns the token after the closing parenthesis without consuming it, as parseColumns
		// expects.
		return parser.peekToken();
	}

	private Token parseColumnDef(SqlParser parser) throws Exception {
		ColumnDefinition column = new ColumnDefinition();

		// Both tokens are read before either is checked for the end, so a lone column name reports
		// the missing data type.
		Token t1 = parser.nextToken();
		Token t2 = parser.nextToken();

		if (t1.isEnd()) {
			throw parser
					.createError(ErrorMessages.get("Expecting column name but statement ended prematurely."));
		}

		if (t2.isEnd()) {
			throw parser
					.createError(ErrorMessages.get("Expected data type but statement ended prematurely."));
		}

		column.name = t1.value;
		column.type = t2.value;

		Token token = parser.peekToken();

		// An optional size may follow the type: (10) stores "10" and (10,2) stores "10,2". Only
		// one comma-separated extra part is read.
		if (token.equals("(")) {
			parser.nextToken();

			token = parser.nextToken();

			if (token.isEnd()) {
				throw parser.createError(ErrorMessages.get(
						"Expecting column size but statement ended prematurely."));
			}

			column.size = token.value;

			if (parser.peekToken().equals(",")) {
				parser.nextToken();

				column.size += "," + parser.nextToken().value;
			}

			parser.expectToken(")");
		}

		// Modifiers may come in any order and may repeat. The loop stops at the first token it
		// does not recognise and leaves that token unconsumed.
		while (true) {
			token = parser.peekToken();

			if (token.equals("NOT")) {
				parser.nextToken();

				parser.expectToken("NULL");

				column.nullable = false;

			} else if (token.equals("PRIMARY")) {
				parser.nextToken();

				parser.expectToken("KEY");

				column.primaryKey = true;

			} else if (token.equals("AUTOINCREMENT")) {
				parser.nextToken();

				column.extra = "AUTOINCREMENT";

			} else if (token.equals("DEFAULT")) {
				parser.nextToken();

				token = parser.nextToken();

				// A quoted default gets its quotes back, so toSql writes it as a literal. DEFAULT
				// 'abc' stores 'abc', while DEFAULT 0 stores 0.
				if (token.quoted) {
					column.defaultValue = "'" + token.value + "'";
				} else {
					column.defaultValue = token.value;
				}

			} else if (token.equals("UNIQUE")) {
				parser.nextToken();

				column.unique = true;

			} else { // end of loop
				break;
			}
		}// end of while loop

		this.columns.add(column);

		// Returns the first token after the modifiers, which parseColumns checks for a comma or a
		// closing parenthesis.
		return token;
	}

	@Override
	public String toSql(SqlDialect quoter) {
		StringBuilder buf = new StringBuilder();

		buf.append("CREATE TABLE ");
		if (this.ifNotExists)
			buf.append("IF NOT EXISTS ");
		// Only names go through the dialect's quote; types, sizes, extras and defaults are copied
		// as parsed.
		buf.append(quoter.quote(this.tableName)).append("(");

		List<ColumnDefinition> primaryKeys = new ArrayList<ColumnDefinition>();

		for (int i = 0; i < this.columns.size(); i++) {
			ColumnDefinition column = this.columns.get(i);

			if (i > 0)
				buf.append(",");

			buf.append(quoter.quote(column.name)).append(" ");
			buf.append(column.type);

			if (column.size.length() > 0)
				buf.append("(").append(column.size).append(")");

			if (!column.nullable)
				buf.append(" NOT NULL");

			if (!Utils.isEmpty(column.extra))
				buf.append(" " + column.extra);

			if (column.defaultValue.length() > 0)
				buf.append(" DEFAULT ").append(column.defaultValue);

			if (column.unique)
				buf.append(" UNIQUE");

			if (column.primaryKey)
				primaryKeys.add(column);
		}

		// For example, "id INT PRIMARY KEY, name VARCHAR(20) NOT NULL" renders as CREATE TABLE
		// t(id INT,name VARCHAR(20) NOT NULL,PRIMARY KEY(id)), with the names quoted by the
		// dialect.
		if (primaryKeys.size() > 0) {
			buf.append(",");
			buf.append("PRIMARY KEY(");

			for (int i = 0; i < primaryKeys.size(); i++) {
				ColumnDefinition column = primaryKeys.get(i);

				if (i > 0) {
					buf.append(",");
				}

				buf.append(quoter.quote(column.name));
			}

			buf.append(")");
		}

		buf.append(")");

		return buf.toString();
	}
}
