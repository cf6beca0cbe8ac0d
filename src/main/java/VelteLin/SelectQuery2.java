package VelteLin;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

/**
 * Represents a parsed SELECT statement.
 */
public class SelectQuery2 extends BaseStatement {

    /**
     * Maps table names to their aliases.
     */
    public Hashtable<String, String> tableAliases = new Hashtable<String, String>();

    /**
     * Tokens bound by name.
     */
    public Hashtable<String, Token> bindings = new Hashtable<String, Token>();

    /**
     * The list of columns to retrieve.
     */
    public ArrayList<Column> columns = new ArrayList<Column>();

    /**
     * An empty token.
     */
    public Token emptyToken = Token.EMPTY;

    /**
     * The SQL criteria used to select records.
     */
    public Criteria whereClause = null;

    /**
     * The HAVING criteria.
     */
    public Criteria havingCondition = null;

    /**
     * The criteria used to sort records.
     */
    public ArrayList<OrderItem> orderBy = new ArrayList<OrderItem>();

    /**
     * Tokens which represent parameters.
     */
    public ArrayList<Token> parameterTokens = new ArrayList<Token>();

    /**
     * List of joins.
     */
    public ArrayList<Join> joins = new ArrayList<Join>();

    /**
     * The distinct flag.
     */
    public boolean distinct = false;

    /**
     * The GROUP BY columns.
     */
    public ArrayList<Token> groupBy = new ArrayList<Token>();

    /**
     * Indicates whether any selected column is a formula.
     */
    public boolean hasFormulas = false;

    /**
     * Restricts the max number of rows returned.
     */
    public int limit = -1;

    /**
     * Specifies the starting row number of the result set
     */
    public int offset = -1;

    protected int parameterCounter = 1;

    public List<String> comments = new ArrayList<String>();

    /**
     * Table given to parsed columns that name none.
     */
    private String defaultTable;


    /**
     * Protected constructor; instances are created by subclasses.
     */
    protected SelectQuery2() {
    }


    /**
     * Resolves an alias to a table name.
     *
     * @param aliasName Alias for a table.
     * @return Fully qualified table name.
     */
    public String resolveName(String aliasName) {

        // tableAliases maps table to alias, so the lookup is by value; a miss gives "" rather than
        // null, and the alias itself is then returned unchanged.
        String result = this.findAliasKey(aliasName);
        if (result != null && result.length() > 0) {
            return result;
        }
        return aliasName;
    }

    /**
     * Strips out everything up to and including the last '.'.
     *
     * @param tbl   table name or alias, or null for any table.
     * @param alias fully qualified column alias.
     * @return column alias with table name omitted.
     */
    public String unqualifiedAlias(String tbl, String alias) {

        // A null alias comes back as null.
        if (alias == null) return alias;

        // A null table matches columns of every table.
        String resolvedTbl = tbl == null ? null : resolveName(tbl);

        for (Column column : columns) {
            // Only plain columns can match; formulas and constants are skipped.
            if (column.kind != ColumnKind.Column) continue;

            // An unqualified column is taken to belong to tableName.
            String colTbl = column.table != null ? resolveName(column.table) : tableName;

            // The inner if belongs to this one; alias and name are both tried, ignoring case, and
            // the first matching column in list order wins.
            if (resolvedTbl == null || resolvedTbl.equalsIgnoreCase(colTbl))
                if (alias.equalsIgnoreCase(column.alias) || alias.equalsIgnoreCase(column.name)) {
                    String name = column.name;
                    // Everything after the last dot is kept, e.g. "s.t.col" gives "col"; a name
                    // with no dot is returned whole.
                    int ix = name.lastIndexOf('.');
                    if (ix > -1) {
                        return name.substring(ix + 1, name.length());
                    } else {
                        return name;
                    }
                }
        }
        // With no matching column the alias is returned as given.
        return alias;
    }

    /**
     * Finds the key of the table alias for a value.
     *
     * @param aliasName Value of a table alias.
     * @return Key of a table alias.
     */
    public String findAliasKey(String aliasName) {

        // Hashtable enumeration order is unspecified, so if two tables share an alias either key
        // may be returned.
        Enumeration<String> keys = tableAliases.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            String value = tableAliases.get(key);
            if (value != null && value.equalsIgnoreCase(aliasName))
                return key;
        }
        // Empty string, not null, signals no match; resolveName checks the length.
        return "";
    }

    /**
     * Returns the column names.
     *
     * @return List of column names.
     */
    public ArrayList<String> getColumnNames() {
        ArrayList<String> columnNames = new ArrayList<String>();
        for (Column column : columns) {
            columnNames.add(column.name);
        }
        return columnNames;
    }

    /**
     * Adds a column if it hasn't been added.
     * Replaces the alias with the specified alias if
     * the column has already been added.
     *
     * @param column A column.
     */
    public void addColumn(Column column) {

        // Names and aliases are compared ignoring case; the first column in list order that
        // matches decides.
        for (Column existing : columns) {
            String name = existing.name;
            String alias = existing.alias;
            // Same column again: only its alias is replaced, and the list keeps one entry.
            if (name.equalsIgnoreCase(column.name)) {
                existing.alias = column.alias;
                return;
            }
            // A different column under an alias already in use is not added.
            if (alias.equalsIgnoreCase(column.alias)) {
                return;
            }
        }
        columns.add(column);
    }

    /**
     * Gets an array of values bound to the select query.
     *
     * @return Array of values bound to the select query.
     */
    public ArrayList<Token> getBoundValues() {

        // Result order: parameter values from the column list first, then those of the where
        // clause, left to right through the tree.
        ArrayList<Token> result = new ArrayList<Token>();

        for (Column column : columns) {
            if (column.value != null && column.value.isParameter())
                result.add(column.value);
        }

        collectValues(result, whereClause);

        return result;
    }

    /**
     * Walks the tree and collects values in right operand of binary conditions.
     *
     * @param values List of values to add to.
     * @param crit   Current criteria being walked.
     */
    private void collectValues(ArrayList<Token> values, Criteria crit) {

        // A missing where clause or branch adds nothing.
        if (crit == null) return;

        if (crit instanceof BinaryCondition) {
            BinaryCondition binCrit = (BinaryCondition) crit;
            // Only right operands are collected; a parameter on the left side of a condition is
            // never returned.
            if (binCrit.rightOperand != null && binCrit.rightOperand.isParameter())
                values.add(binCrit.rightOperand);
            else if (binCrit.rightOperand instanceof ListValue) {
                ListValue list = (ListValue) binCrit.rightOperand;
                for (int i = 0; i < list.size(); i++) {
                    Token val = list.get(i);
                    if (val.isParameter())
                        values.add(val);
                }
            }
        } else {
            // Every criteria that is not a BinaryCondition must be a LogicalCriteria, or this cast
            // throws.
            LogicalCriteria logical = ((LogicalCriteria) crit);
            collectValues(values, logical.left);
            collectValues(values, logical.right);
        }
    }

    // ----------------------------------------------------------------------------

    /**
     * Copies this select query object.
     *
     * @return A copy of this select query.
     */
    public SelectQuery2 copy() {

        // The base createEmpty returns null, so copy works only in subclasses that override it.
        SelectQuery2 result = this.createEmpty();

        result.columns = new ArrayList<Column>();
        for (Column column : this.columns) {
            // Columns and the where and having trees are copied; order items, parameter tokens,
            // joins and group-by tokens are shared with this query.
            result.columns.add(column.copy());
        }

        result.tableName = this.tableName;

        if (this.whereClause != null)
            result.whereClause = this.whereClause.copy();

        result.orderBy.addAll(this.orderBy);

        if (this.havingCondition != null)
            result.havingCondition = this.havingCondition.copy();

        for (Token token : this.parameterTokens) {
            result.parameterTokens.add(token);
        }

        for (Join join : this.joins) {
            result.joins.add(join);
        }

        // The alias map is a fresh Hashtable, so adding aliases to the copy leaves this query's
        // map unchanged.
        if (this.tableAliases != null) {
            result.tableAliases = new Hashtable<String, String>();
            Enumeration<String> keys = this.tableAliases.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                result.tableAliases.put(key, this.tableAliases.get(key));
            }
        }

        // bindings, comments, hasFormulas, parameterCounter and defaultTable are not copied and
        // keep whatever createEmpty set.
        result.distinct = this.distinct;
        result.groupBy.addAll(this.groupBy);
        result.limit = this.limit;
        result.offset = this.offset;

        return result;
    }

    // ----------------------------------------------------------------------------

    /**
     * Generates a SQL statement using the default dialect.
     *
     * @return A SQL statement.
     */
    public String toSql() {
        return formatSql(SqlDialect.DEFAULT);
    }

    // ----------------------------------------------------------------------------

    /**
     * Converts the select object to a SQL statement.
     * The base implementation returns an empty string.
     *
     * @param dia SQL dialect to use.
     * @return SQL statement.
     */
    public String formatSql(SqlDialect dia) {
        // Subclasses override this; toSql returns this empty string when they do not.
        return "";
    }

    /**
     * Creates an empty select query; the base implementation returns null.
     *
     * @return An empty select query.
     */
    protected SelectQuery2 createEmpty() {
        return null;
    }

    /**
     * Appends the columns for the select query.
     *
     * @param result String buffer used to build the select query.
     * @param dia    SQL dialect to use.
     */
    protected void appendColumns(StringBuilder result, SqlDialect dia) {

        boolean firstCol = true;
        for (Column column : columns) {
            // The separator goes before every column except the first.
            if (!firstCol) result.append(", ");
            firstCol = false;

            if (column.kind == ColumnKind.Column) {
                // Write column name, quoted unless it is '*'.
                if (column.name.equals("*")) {
                    result.append(column.name);
                } else {
                    result.append(dia.quote(column.name));
                }
                // A plain column gets AS only when the alias differs from its name; the comparison
                // is case-sensitive, so a case-only difference is still written.
                if (column.alias != null &&
                        !column.alias.equals("") &&
                        !column.alias.equals(column.name)) {
                    // Write column alias.
                    result.append(" AS ").append(dia.quote(column.alias));
                }
            } else if (column.kind == ColumnKind.Formula) {
                // Write column formula.
                result.append(((FunctionColumn) column).toSql());
                // A formula alias is written whenever present, whether or not it matches the
                // formula text.
                if (column.alias != null && !column.alias.equals(""))
                    result.append(" AS ").append(dia.quote(column.alias));
            } else if (column.kind == ColumnKind.Constant) {
                // Constants always get AS; parseColumnRef gives each one a generated name such as
                // "Column0" as its alias.
                result
                        .append(SqlParser.formatToken(column.value, dia))
                        .append(" AS ")
                        .append(dia.quote(column.alias));
            }
        }
    }

    /**
     * Appends the where clause to the specified string buffer.
     *
     * @param result String buffer used to build the select query.
     * @param dia    SQL dialect to use.
     */
    protected void appendWhere(StringBuilder result, SqlDialect dia) {
        // Precondition: whereClause must be non-null, otherwise this throws NullPointerException.
        whereClause.appendTo(result, dia);
    }

    /**
     * Collects the comment at the current token and any comments that follow it.
     *
     * @param parser SQL parser to use.
     */
    protected void parseComments(SqlParser parser) throws Exception {

        // The current token is recorded only if it is a comment; each following comment is
        // consumed, so the parser ends on the last comment.
        Token token = parser.currentToken();
        if (token.type == TokenKind.Comment)
            comments.add(token.text);

        while (parser.peekToken().type == TokenKind.Comment) {
            token = parser.nextToken();
            comments.add(token.text);
        }
    }

    /**
     * Parses the columns of a select query.
     *
     * @param parser     SQL parser to use.
     * @param terminator The token that ends the column list.
     */
    protected void parseColumns(SqlParser parser, String terminator) throws Exception {

        Column column;
        // Alias uniqueness is tracked per call, so it covers only this column list.
        Hashtable aliases = new Hashtable();

        // Moves onto the first column token; parseColumn starts from the current token.
        Token token = parser.nextToken();
        while (true) {
            column = parseColumn(parser);
            assignAlias(aliases, column);
            if (column instanceof FunctionColumn) {
                hasFormulas = true;
            }
            columns.add(column);
            // parseColumn leaves the parser on the token after the column and its alias.
            token = parser.currentToken();
            if (token.equals(terminator) || token.isEnd()) {
                break;
            }

            if (token.equals(",")) {
                parser.nextToken(); // Step past the comma.
            } else {
                throw parser.createError(Messages.format("Expected column name, ',', or '{0}'. Found '{1}'.", new Object[]{terminator, token}));
            }
        }
    }

    /**
     * Assigns an alias to a column, ensuring that no duplicate aliases occur in the table.
     *
     * @param aliases Table of existing aliases.
     * @param column  Column for which to assign an alias.
     */
    private void assignAlias(Hashtable aliases, Column column) {

        // Without an alias the column name is used, kept as written when its source token was
        // quoted; an explicit alias is always normalized.
        if (column.alias == null || column.alias.equals(""))
            column.alias = uniqueAlias(aliases, column.name, column.source.quoted);
        else
            column.alias = uniqueAlias(aliases, column.alias, false);
    }

    /**
     * Generates a unique alias for a table.
     *
     * @param aliases Table of existing aliases.
     * @param name    Alias to generate, possibly a duplicate of an existing alias.
     * @param quoted  True to keep the name as given instead of normalizing it.
     * @return Unique alias for a table.
     */
    private String uniqueAlias(Hashtable aliases, String name, boolean quoted) {

        // Duplicates get a numeric suffix on the base name: if "id" and "id1" are taken, the
        // result is "id2".
        String result = quoted ? name : NameUtil.normalize(name);
        String baseName = result;

        int index = 1;
        while (aliasTaken(aliases, result)) {
            result = baseName + index;
            index++;
        }
        // Registered here so later columns in the same list see it as taken.
        aliases.put(result, result);
        return result;
    }

    /**
     * Indicates whether or not an alias is taken.
     *
     * @param aliases Table of existing aliases.
     * @param alias   Alias for which to search.
     * @return True if the alias has already been taken.
     */
    private boolean aliasTaken(Hashtable aliases, String alias) {

        boolean result = false;
        Enumeration enumerator = aliases.keys();
        while (enumerator.hasMoreElements()) {
            Object key = enumerator.nextElement();
            String keyStr = key == null ? "" : key.toString();
            // Case-insensitive, so "ID" counts as taken when "id" exists.
            if (sameText(keyStr, alias)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Parses a column from the select statement.
     *
     * @param parser SQL parser to use.
     * @return The parsed column, with its alias if one is given.
     */
    protected Column parseColumn(SqlParser parser) throws Exception {

        Column col;
        Token val;
        Column[] cols = new Column[1];

        // processAlias true makes parseColumnRef start at the current token instead of advancing.
        parseColumnRef(parser, true, this.defaultTable, cols);
        col = cols[0];

        // Assign default table.
        if (col.table == null)
            col.table = this.defaultTable;

        // Get the alias name.
        val = parser.nextToken();
        // The column ends here; the parser stays on the comma, FROM or end token for parseColumns
        // to check.
        if (val.equals(",") || val.equals("FROM") || val.isEnd()) {
            return col;
        }

        // An identifier after the column is its alias, with an optional AS before it; any other
        // token is left current for the caller.
        if (val.type == TokenKind.Identifier) {
            if (val.equals("as")) {
                val = parser.nextToken();
            }
            col.alias = val.text;
            // Leaves the parser on the token after the alias, as parseColumns expects.
            val = parser.nextToken(); // Move beyond last token of column.
        }
        return col;

    }

    protected Token parseColumnRef(SqlParser parser, boolean processAlias,
                                   String defaultTable, Column[] outCol) throws Exception {

        Token nextVal;
        outCol[0] = new Column("");
        // processAlias decides whether the reference starts at the current token or the next one.
        Token token = processAlias ? parser.currentToken() : parser.nextToken();

        // Only one leading comment is skipped here; it is kept in comments.
        if (token.type == TokenKind.Comment) {
            comments.add(token.text);
            token = parser.nextToken();
        }

        if (token.isEnd()) {
            throw parser.createError(Messages.format("Unexpected end of statement while parsing column name."));
        }

        nextVal = parser.peekToken();
        // "t . c" is folded into one token "t.c" carrying the column token's type.
        if (nextVal.equals(".")) {
            Token table = token;
            parser.nextToken(); // Move to period.
            token = parser.nextToken(); // Move to column text.
            if (token.isEnd()) {
                throw parser.createError(Messages.format("Expected column name after table name, but statement ended prematurely."));
            }
            token = new Token(table.text + "." + token.text, token.type); // Keep the table name.
        } else if (nextVal.equals("(")) {
            // A name followed by "(" is a function call; the result replaces the empty column.
            outCol[0] = parseFunction(parser, defaultTable, outCol);
        }

        if (outCol[0] instanceof FunctionColumn) {
            FunctionColumn formulaCol = (FunctionColumn) outCol[0];
            if (formulaCol.alias != null && formulaCol.alias.length() > 0)
                ;
            else
                formulaCol.alias = FunctionColumn.defaultAlias(formulaCol);
        } else {
            // Any non-identifier token, such as a number or string, becomes a constant column
            // named after the current column count, e.g. "Column2" when two columns are already
            // parsed.
            if (token.type != TokenKind.Identifier) {
                // A constant value gets a generated column name.
                outCol[0].source = new Token("Column" + columns.size(), TokenKind.Identifier);
                outCol[0].name = outCol[0].alias = outCol[0].source.text;
                outCol[0].value = token;
                outCol[0].kind = ColumnKind.Constant;
            } else {
                outCol[0].source = token;
                // Get source column name, and the table name it is qualified with.
                outCol[0].name = token.text;
                // The table is everything before the last dot: "s.t.c" gives "s.t"; a name whose
                // only dot is its first character gets no table.
                if (token.text.lastIndexOf('.') > 0)
                    outCol[0].table = token.text.substring(0, token.text.lastIndexOf('.'));
            }
        }

        // Returns the folded token for qualified names; the parser itself stays on the last token
        // of the reference.
        return token;
    }

    // ----------------------------------------------------------------------------

    /**
     * Parses an optional where clause.
     *
     * @param parser SQL parser to use.
     * @param where  True if the WHERE keyword is required.
     */
    public void parseWhere(SqlParser parser, boolean where) throws Exception {
        parseWhereClause(parser, where, false);
    }

    /**
     * Parses an optional where clause.
     *
     * @param parser SQL parser to use.
     * @param where  True if the WHERE keyword is required.
     */
    public void parseWhereClause(SqlParser parser, boolean where, boolean parseNestedQuery) throws Exception {

        // End of statement here means there is no where clause.
        Token val = parser.nextToken();

        if (val.isEnd()) {
            whereClause = null;
            return;
        }

        // When WHERE is optional and absent, the token read above stays current for the caller.
        if (val.equals("WHERE")) {
            whereClause = parseCriteriaTree(parser, parseNestedQuery);
            // Steps past the last criteria token, which parseCriteriaTree only peeked at.
            parser.nextToken();
        } else if (where) {
            throw parser.createError(Messages.format("Expected WHERE. Found {0}", parser.currentToken()));
        }
    }

    /**
     * Parses the query criteria.
     *
     * @param parser SQL parser to use.
     * @return Criteria tree.
     */
    protected Criteria parseCriteria(SqlParser parser) throws Exception {
        return parseCriteriaTree(parser, false);
    }


    /**
     * Parses the query criteria.
     *
     * @param parser SQL parser to use.
     * @return Criteria tree.
     */
    protected Criteria parseCriteriaTree(SqlParser parser, boolean parseNestedQuery) throws Exception {

        // Quick check for empty tree.
        Token token = parser.peekToken();
        if (token.isEnd()) {
            throw parser.createError(Messages.format("Expected criteria after 'WHERE', but statement ended prematurely."));
        }

        Stack<Criteria> expressions = new Stack<Criteria>();
        Stack<LogicOp> operators = new Stack<LogicOp>();
        // openParens is an array so parseCriterion can consume a parenthesis and lower the count.
        int expectedOps = 0, openParens[] = new int[1];
        openParens[0] = 0;

        while (true) {
            token = parser.peekToken();
            if (token.isEnd())
                break;

            // Words are matched ignoring case; anything else starts a criterion or ends the
            // criteria.
            LogicOp op = toOperator(token.text);
            if (op != LogicOp.Unknown) {
                expectedOps = 0;
                parser.nextToken();
                if (op == LogicOp.OpenParens) {
                    openParens[0]++;
                    operators.push(op);
                } else if (op == LogicOp.Not) {
                    operators.push(op);
                } else if (op == LogicOp.CloseParens) {
                    // Counted down before the match is looked for, also when no '(' is found.
                    openParens[0]--;
                    // Move everything to root.
                    boolean foundOpenBracket = false;
                    while (operators.size() > 0) {
                        LogicOp stackLogicOp = operators.pop();
                        if (stackLogicOp == LogicOp.OpenParens) {
                            foundOpenBracket = true;
                            break;
                        } else {
                            // Pop 2 values of the stack and combine
                            applyOperator(expressions, stackLogicOp);
                        }
                    }

                    if (!foundOpenBracket) {
                        if (parser.parenDepth > 0 || parseNestedQuery) {
                            parser.rewind();
                            break; // leave the unmatched ')' for the caller
                        } else {
                            throw parser.createError(Messages.format("Found ')' with no matching '('."));
                        }
                    }

                    // If we have handled the outer most parenthesis & peek is not AND, OR or an operator,
                    // finished processing the criteria.
                    if (openParens[0] == 0) {
                        // A NOT before a group is applied once the group closes, e.g. NOT (a = 1
                        // OR b = 2) becomes a != 1 AND b != 2.
                        if (operators.size() > 0 && (operators.peek() == LogicOp.Not)) {
                            // Execute not
                            operators.pop();
                            Criteria innerCrit = expressions.peek();
                            negate(innerCrit);
                        }
                        Token nextVal = parser.peekToken();
                        // Criteria continue after the outermost group only when AND, OR or an
                        // operator token follows; anything else ends them.
                        if (nextVal.equals("AND") || nextVal.equals("OR") || nextVal.type == TokenKind.Operator)
                            continue;
                        else
                            break;
                    }
                } else {
                    // Make sure we have higher precedence.
                    while (operators.size() > 0) {
                        LogicOp top = operators.peek();
                        // Precedence comes from LogicOp declaration order: a stacked operator with
                        // a smaller ordinal than the incoming one is applied first. Equal ordinals
                        // stay, so "a AND b AND c" groups as a AND (b AND c). OpenParens must not
                        // have a smaller ordinal than And or Or, or a pending '(' would be applied
                        // here.
                        if (op.ordinal() > top.ordinal()) {
                            operators.pop();
                            // Pop 2 values of the stack and combine
                            applyOperator(expressions, top);
                        } else {
                            break;
                        }
                    }
                    operators.push(op);
                }
            } else {
                // A token that would start a second criterion right after one ends the criteria,
                // e.g. ORDER in "a = 1 ORDER BY b"; it is left unread.
                if (expectedOps != 0) {
                    break;
                }

                expectedOps = 1;
                Criteria crit = parseCriterion(parser, operators, openParens);
                expressions.push(crit);
            }
        }

        while (operators.size() > 0) {
            // Move everything into the root.
            LogicOp stackLogicOp = operators.pop();
            // Any parenthesis left on the stack means a '(' was never closed.
            if (stackLogicOp == LogicOp.CloseParens || stackLogicOp == LogicOp.OpenParens) {
                throw parser.createError(Messages.format("Found '(' with no matching ')'."));
            }
            // Pop 2 values of the stack and combine
            applyOperator(expressions, stackLogicOp);
        }

        // The remaining expression is the whole tree; NOT never appears in it because it is
        // applied by negation.
        return expressions.pop();
    }

    /**
     * Converts an expression to its opposite.
     *
     * @param expr Expression with which to work.
     * @throws Exception if unable to negate the specified criterion.
     */
    protected void negate(Criteria expr) throws Exception {

        // Negation rewrites the tree in place by De Morgan's laws: NOT (a AND b) becomes NOT a OR
        // NOT b.
        if (expr instanceof LogicalCriteria) {
            LogicalCriteria local = (LogicalCriteria) expr;
            switch (local.op) {
                case And:
                    local.op = LogicOp.Or;
                    negate(local.left);
                    negate(local.right);
                    break;
                case Or:
                    local.op = LogicOp.And;
                    negate(local.left);
                    negate(local.right);
                    break;
                // Other operators leave the node unchanged.
                default:
                    break;
            }
        } else {
            BinaryCondition local = (BinaryCondition) expr;
            // The upper-cased operator is stored back.
            local.operator = local.operator.toUpperCase(); // "in", "like" or "is" may be typed in lower case
            // "==" negates to "!=", which negates back to "=", not "=="; "<>" likewise becomes
            // "=".
            if (local.operator.equals("=") || local.operator.equals("==")) {
                local.operator = "!=";
            } else if (local.operator.equals("!=") || local.operator.equals("<>")) {
                local.operator = "=";
            } else if (local.operator.equals("<")) {
                local.operator = ">=";
            } else if (local.operator.equals(">")) {
                local.operator = "<=";
            } else if (local.operator.equals(">=")) {
                local.operator = "<";
            } else if (local.operator.equals("<=")) {
                local.operator = ">";
            } else if (local.operator.equals("IS")) {
                local.operator = "IS NOT";
            } else if (local.operator.equals("IS NOT")) {
                local.operator = "IS";
            } else if (local.operator.equals("LIKE")) {
                local.operator = "NOT LIKE";
            } else if (local.operator.equals("NOT LIKE")) {
                local.operator = "LIKE";
            } else if (local.operator.equals("IN")) {
                local.operator = "NOT IN";
            } else if (local.operator.equals("NOT IN")) {
                local.operator = "IN";
            } else {
                // An empty operator, as built for a formula standing alone, is not listed and
                // throws here.
                throw Messages.exception("SqlException", "Unable to negate the operator {0}", new Object[]{local.operator});
            }
        }
    }

    /**
     * Applies an operator to the expression stack: NOT negates the top expression,
     * other operators combine the top two expressions.
     *
     * @param expressions  Expression stack.
     * @param stackLogicOp Operator to apply.
     */
    protected void applyOperator(Stack<Criteria> expressions, LogicOp stackLogicOp) throws Exception {
        Criteria leftCrit;
        Criteria rightCrit;

        // NOT negates the top expression in place and pops nothing.
        if (stackLogicOp == LogicOp.Not) {
            leftCrit = expressions.peek();
            negate(leftCrit);
        } else {
            // The right operand is on top, so it is popped first; two expressions must be on the
            // stack.
            rightCrit = expressions.pop();
            leftCrit = expressions.pop();
            expressions.push(new LogicalCriteria(stackLogicOp, leftCrit, rightCrit));
        }
    }

    // ----------------------------------------------------------------------------

    /**
     * Converts a string to a logical operator.
     *
     * @param text String representation of a logical operator.
     * @return Logical operator.
     */
    protected LogicOp toOperator(String text) {

        if (text.equalsIgnoreCase("and"))
            return LogicOp.And;
        else if (text.equalsIgnoreCase("not"))
            return LogicOp.Not;
        else if (text.equalsIgnoreCase("or"))
            return LogicOp.Or;
        else if (text.equals("("))
            return LogicOp.OpenParens;
        else if (text.equals(")"))
            return LogicOp.CloseParens;
        else
            return LogicOp.Unknown;
    }

    // ----------------------------------------------------------------------------

    /**
     * Parses a criterion.
     *
     * @param parser    SQL parser to use.
     * @param operators Operator stack.
     * @param openCount Count of open parenthesis.
     * @return Parsed criterion.
     * @throws Exception if invalid criteria is encountered.
     */
    protected Criteria parseCriterion(SqlParser parser, Stack<LogicOp> operators, int openCount[]) throws Exception {

        Token op = null;
        Token rightOperand = null;

        Token nextVal;
        Column[] leftColumn = new Column[1];

        // processAlias false moves to the next token before reading the left operand.
        Token leftOperand = parseColumnRef(parser, false, this.defaultTable, leftColumn);

        nextVal = parser.peekToken();
        boolean hasFormula = leftColumn[0] instanceof FunctionColumn;
        // Drops a parenthesis pair around the left operand alone, e.g. "(x) = 1": the '(' pushed
        // by the caller is removed and ')' consumed here.
        if (nextVal.equals(")") && openCount[0] > 0 && operators.size() > 0 && operators.peek() == LogicOp.OpenParens) {
            operators.pop();
            openCount[0]--;
            parser.nextToken();
            nextVal = parser.peekToken();
        }

        // ambiguity between a formula column & and operator, ex. Age > 1 and Age < 10
        if ((nextVal.equals("AND") || nextVal.equals("OR")) && hasFormula) {
            FunctionColumn functionCol = (FunctionColumn) leftColumn[0];
            return new BinaryCondition(functionCol, "", new Token("", TokenKind.UnquotedStr));
        }

        nextVal = parser.nextToken();
        // Two-word operators are merged into one token so negate and the IN test see "IS NOT",
        // "NOT LIKE" or "NOT IN".
        if (sameText("IS", nextVal.text) && sameText("NOT", parser.peekToken().text)) {
            parser.nextToken();
            nextVal = new Token("IS NOT", TokenKind.Operator);
        }

        if (sameText("NOT", nextVal.text)) {
            Token following = parser.peekToken();
            if (sameText("LIKE", following.text)) {
                parser.nextToken();
                nextVal = new Token("NOT LIKE", TokenKind.Operator);
            } else if (sameText("IN", following.text)) {
                parser.nextToken();
                nextVal = new Token("NOT IN", TokenKind.Operator);
            }
        }

        op = nextVal;
        rightOperand = parser.nextToken();

        if (sameText("IN", op.text) || sameText("NOT IN", op.text)) {

            if (!rightOperand.equals("("))
                throw Messages.exception("SqlException", "The [{0}] must be followed by a list of items enclosed in a parenthesis.", new Object[]{op.text});

            nextVal = parser.nextToken();

            StringBuilder sb = null;
            ListValue tokens = null;
            // A subquery is kept as text, e.g. "(SELECT id FROM t)"; otherwise items go into a
            // ListValue with commas dropped.
            if (nextVal.equals("SELECT")) {
                sb = new StringBuilder();
            } else {
                tokens = new ListValue();
            }

            while (!nextVal.isEnd() && !nextVal.equals(")")) {
                if (tokens != null) {
                    if (nextVal.equals(Token.PARAMETER)) {
                        // Placeholders in the list draw numbers from the same counter as other
                        // parameters.
                        tokens.add(new Token("@" + parameterCounter++, TokenKind.Identifier));
                    } else if (!nextVal.equals(",")) {
                        tokens.add(nextVal);
                    }
                } else {
                    if (sb.length() > 0) sb.append(" ");

                    // Quoted tokens are wrapped in single quotes again in the subquery text.
                    if (nextVal.quoted)
                        sb.append("'").append(nextVal.text).append("'");
                    else
                        sb.append(nextVal.text);
                }
                nextVal = parser.nextToken();
            }
            if (tokens != null) {
                rightOperand = tokens;
                rightOperand.text = tokens.toString();
            } else
                rightOperand = new Token("(" + sb.toString() + ")", TokenKind.UnquotedStr);
        }

        // Skipped for a formula left side.
        if ((leftOperand.isEnd() || op.isEnd() || rightOperand.isEnd()) && !hasFormula) {
            throw parser.createError(Messages.format("Unexpected end of statement while parsing criteria."));
        }

        // Numbering is shared with IN lists: one placeholder here followed by two in a later IN
        // list become @1, @2 and @3.
        if (rightOperand.equals(Token.PARAMETER)) {
            rightOperand = new Token("@" + parameterCounter++, TokenKind.Identifier);
        } else if (rightOperand.type == TokenKind.Operator && rightOperand.equals("(")) {
            // Parenthesized value.
            rightOperand = parser.nextToken();
            // Exactly one token may sit inside, e.g. (5) yields 5.
            parser.expectToken(")");
        }

        Token token = parser.peekToken();

        // Value or another column name?
        FunctionColumn func = null;
        // A right operand followed by '(' is a function call; the function replaces the plain
        // right operand.
        if (token.equals("(")) {
            func = parseFunction(parser, null, new Column[1]);
        }

        if (hasFormula) {
            FunctionColumn funcCol = (FunctionColumn) leftColumn[0];
            if (func != null) {
                return new BinaryCondition(funcCol, op.text, func);
            } else {
                return new BinaryCondition(funcCol, op.text, rightOperand);
            }
        } else {
            if (func != null) {
                return new BinaryCondition(leftOperand, op.text, func);
            } else {
                return new BinaryCondition(leftOperand, op.text, rightOperand);
            }
        }
    }

    /**
     * a must not be null; the match ignores case.
     */
    private static boolean sameText(String a, String b) {
        return a.equalsIgnoreCase(b);
    }

    private FunctionColumn parseFunction(SqlParser parser, String defaultTable, Column[] outCol) throws Exception {

        Column col = null;
        FunctionColumn outFunc = new FunctionColumn("");

        // The parser sits on the function name when this is called.
        Token funcName = parser.currentToken();
        if (funcName.type == TokenKind.Identifier && !funcName.quoted) {
            // A qualified function name keeps its qualifier as a leading argument.
            String tmpFuncName = funcName.text;
            int ix = tmpFuncName.lastIndexOf('.');
            // A qualified name like "db.fn" keeps "fn" as the name; "db" becomes a column inserted
            // as the first argument at the end.
            if (ix > -1) {
                tmpFuncName = tmpFuncName.substring(0, ix);
                col = new Column(tmpFuncName, tmpFuncName, new Token(tmpFuncName, TokenKind.Identifier));
                tmpFuncName = funcName.text;
                ix = tmpFuncName.lastIndexOf('.');
                tmpFuncName = tmpFuncName.substring(ix + 1, tmpFuncName.length());
                funcName = new Token(tmpFuncName, TokenKind.Identifier);
            }
        }

        outFunc.source = funcName;
        outFunc.name = outFunc.source.text;
        boolean distinctInParens = false;

        // Skips '(' and reads the first argument token.
        parser.nextToken();
        Token token = parser.nextToken();
        boolean isLastDelim = false;

        if (null != outFunc.name && !token.quoted && token.equals("DISTINCT")) {
            // e.g. COUNT(DISTINCT x) gets the name "COUNT_DISTINCT".
            outFunc.name += "_DISTINCT";
            if (parser.peekToken().equals("(")) {
                distinctInParens = true;
                parser.nextToken();
                token = parser.nextToken();
            } else {
                token = parser.nextToken();
            }
        }

        while (!token.equals(")")) {

            if (token.isEnd()) {
                if (isLastDelim)
                    throw parser.createError(Messages.format("Unexpected end of statement. Expected a parameter."));
                else
                    throw parser.createError(Messages.format("Unexpected end of statement. Expected end parenthesis."));
            }

            if (token.matchesKeyword("FROM")) {
                throw parser.createError(Messages.format("Expected end parenthesis. Found {0}.", new Object[]{token.text}));
            }

            // Non-parameter identifiers and unquoted strings are parsed as column references,
            // which may be qualified names or nested calls; the parser stays on their last token.
            if (((token.type == TokenKind.Identifier) ||
                    (token.type == TokenKind.Str && !token.quoted)) && !token.isParameter()) {
                // outCol is scratch space here; callers overwrite outCol[0] with the returned
                // function.
                parseColumnRef(parser, true, defaultTable, outCol);

                // Skip one extra token after a parenthesized DISTINCT argument.
                if (distinctInParens)
                    parser.nextToken();

                outFunc.arguments.add(outCol[0]);
                isLastDelim = false;        // no delimeter between args.

                // e.g. CAST(x AS DECIMAL(10, 2)) gives arguments x, DECIMAL, 10, 2; CAST(x AS INT)
                // gives x, INT, -1, -1.
                if (outFunc.name.toUpperCase().equals("CAST")) {
                    // CAST(x AS type[(length[, scale])]) adds type, length and scale as arguments.
                    parser.expectToken("AS");
                    Token dataType = parser.nextToken();
                    if (dataType.type != TokenKind.Identifier) {
                        throw parser.createError(Messages.format("Syntax error near [{0}]. Expected datatype.", dataType));
                    }
                    Token length = new Token("-1", TokenKind.Number);
                    Token scale = new Token("-1", TokenKind.Number);
                    if (parser.peekToken().equals("(")) {
                        parser.nextToken();
                        length = parser.nextToken();
                        if (length.type != TokenKind.Number) {
                            throw parser.createError(Messages.format("Syntax error near [{0}]. Expected length.", length));
                        }
                        if (parser.peekToken().equals(",")) {
                            parser.nextToken();
                            scale = parser.nextToken();
                            if (scale.type != TokenKind.Number) {
                                throw parser.createError(Messages.format("Syntax error near [{0}]. Expected scale.", scale));
                            }
                        }
                        parser.expectToken(")");
                    }
                    outFunc.arguments.add(dataType);
                    outFunc.arguments.add(length);
                    outFunc.arguments.add(scale);
                }

            } else if (token.isSymbol(",")) {
                // A comma must follow an argument: a leading comma or two in a row is an error.
                if (outFunc.arguments.size() == 0 || isLastDelim) {
                    throw parser.createError(Messages.format("Unexpected delimiter '{0}'.", new Object[]{token.text}));
                }
                isLastDelim = true;
            } else {
                // A raw token needs a comma before it unless it is the first argument or follows
                // an operator token.
                if (outFunc.arguments.size() > 0 && !isLastDelim) {
                    throw parser.createError(Messages.format("Expected ',', found '{0}'", new Object[]{token.text}));
                } else {
                    outFunc.arguments.add(token);
                }
                // An operator token lets the next token follow without a comma.
                isLastDelim = token.type == TokenKind.Operator;
            }
            token = parser.nextToken();
        }

        if (col != null) {
            // Added last, at index 0, so the qualifier lands before every parsed argument.
            outFunc.arguments.add(0, col);
        }
        return outFunc;
    }
}
