/*
 * Decides whether a query's result grid may be edited in place and, if so, binds it to one table.
 * The SQL is run through the SQL lexer into tokens tagged with parenthesis depth, and only
 * top-level tokens are inspected. A single table name is taken from a plain SELECT with no WITH,
 * DISTINCT, join, comma list, subquery, grouping, union or locking clause. That name is then
 * checked against the model's source metadata and the connection's table list, and the table's
 * columns and primary key are checked against the result's column headers. Only when every check
 * passes is the model switched to editable and unsuitable columns locked.
 */
package org.nordator.gui.editor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.antlr.v4.runtime.CharStreams;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.objects.DatabaseColumn;
import org.nordator.database.objects.DatabaseTable;
import org.nordator.database.objects.NamedObject;
import org.nordator.database.objects.impl.DefaultDatabaseHost;
import org.nordator.gui.resultset.ResultSetColumnHeader;
import org.nordator.gui.resultset.ResultSetTableModel;
import org.torvavex.sqlLexer.SqlLexer;
import org.torvavex.util.MiscUtils;

final class EditableResultSetSupport {

	/**
	 * Top-level keywords that end the FROM clause, so the table reference is read only up to the
	 * first of them or a semicolon.
	 */
	private static final Set<String> FIREBIRD_FROM_END_KEYWORDS = Set.of(
			"WHERE",
			"GROUP",
			"HAVING",
			"WINDOW",
			"PLAN",
			"UNION",
			"ORDER",
			"ROWS",
			"OFFSET",
			"FETCH",
			"FOR",
			"WITH",
			"OPTIMIZE",
			"INTO");
	/**
	 * Top-level keywords after FROM that reject editing outright, because result rows no longer
	 * map one to one onto table rows.
	 */
	private static final Set<String> EDITING_UNSAFE_AFTER_FROM_KEYWORDS = Set.of(
			"GROUP",
			"HAVING",
			"WINDOW",
			"UNION",
			"INTO");

	private EditableResultSetSupport() {
	}

	/**
	 * Returns the bound table, or null at the first failed check; the model is changed only after
	 * every check has passed, so a null result leaves it untouched.
	 */
	static DatabaseTable configureEditableTable(
			ResultSetTableModel tableModel, String query, DatabaseConnection dc) {
		if (tableModel == null) {
			return null;
		}

		// An explicit connection wins; otherwise the model's own connection is used, and with
		// neither no table can be looked up.
		DatabaseConnection effectiveConnection = dc != null ? dc : tableModel.getDatabaseConnection();
		if (effectiveConnection == null) {
			return null;
		}

		String tableName = singleTableName(query);
		if (MiscUtils.isNull(tableName)) {
			return null;
		}

		String metaDataTableName = tableModel.getSingleSourceTableName();
		// When the driver reported exactly one source table, it must match the name parsed from
		// the SQL, for example query "emp" against metadata "EMP" passes after normalization.
		if (tableModel.hasSourceTableMetadata()
				&& MiscUtils.notNull(metaDataTableName)
				&& !sameName(tableName, metaDataTableName)) {
			return null;
		}

		DatabaseTable table = findTable(effectiveConnection, tableName);
		if (table == null) {
			return null;
		}

		if (!canPersist(tableModel, table)) {
			return null;
		}

		tableModel.setTableBacked(true);
		tableModel.setCellsEditable(true);
		applyNonEditableColumns(tableModel, table);
		return table;
	}

	/**
	 * Returns the first match, so a name found under meta type index 1 shadows an equal name under
	 * index 2.
	 */
	private static DatabaseTable findTable(DatabaseConnection dc, String tableName) {
		DefaultDatabaseHost host = DefaultDatabaseHost.from(dc);
		// meta type indexes searched in order
		DatabaseTable table = findTable(host, 1, tableName);
		if (table != null) {
			return table;
		}
		return findTable(host, 2, tableName);
	}

	private static DatabaseTable findTable(
			DefaultDatabaseHost host, int objectType, String tableName) {
		List<NamedObject> objects =
				host.getDatabaseObjectsForMetaTag(NamedObject.META_TYPES[objectType]);
		// Objects that are not DatabaseTable instances are skipped even when their name matches.
		for (NamedObject object : objects) {
			// The parsed name is already normalized (unquoted upper-cased, quoted kept as written),
			// so it must equal the stored name exactly.
			if (object instanceof DatabaseTable table && tableName.equals(object.getName())) {
				return table;
			}
		}
		return null;
	}

	/**
	 * Persisting needs a primary key, every result column traced to an existing column of this
	 * table, no table column shown twice, and every key column present so a row can be located.
	 */
	private static boolean canPersist(
			ResultSetTableModel tableModel, DatabaseTable table) {
		if (!table.hasPrimaryKey() || !hasReliableSourceMetadata(tableModel, table)) {
			return false;
		}

		if (hasDuplicateTableColumns(tableModel, table)) {
			return false;
		}

		for (String primaryKeyColumn : table.getPrimaryKeyColumnNames()) {
			if (!tableModel.hasColumn(primaryKeyColumn)) {
				return false;
			}
		}
		return true;
	}

	private static boolean hasReliableSourceMetadata(
			ResultSetTableModel tableModel, DatabaseTable table) {
		Set<String> tableColumns = tableColumnNames(table);
		// One header with no name, no source table, another source table or an unknown column
		// rejects the whole result, for example an expression column such as COUNT(*) without
		// source metadata.
		for (ResultSetColumnHeader header : tableModel.getColumnHeaders()) {
			if (MiscUtils.isNull(header.getName())
					|| MiscUtils.isNull(header.getTableName())
					|| !sameName(table.getName(), header.getTableName())
					|| !tableColumns.contains(normalizeName(header.getName()))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Uses the query name of each header; for "SELECT id, id FROM t" the second ID is already
	 * seen, so true is returned, while columns that are not in the table are ignored.
	 */
	private static boolean hasDuplicateTableColumns(
			ResultSetTableModel tableModel, DatabaseTable table) {
		Set<String> tableColumns = tableColumnNames(table);
		Set<String> seen = new HashSet<>();
		for (ResultSetColumnHeader header : tableModel.getColumnHeaders()) {
			String columnName = normalizeName(header.getNameForQuery());
			if (tableColumns.contains(columnName) && !seen.add(columnName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Locks columns that are not in the table, are generated, or come from another or unknown
	 * source table; all other headers keep their editable state.
	 */
	private static void applyNonEditableColumns(ResultSetTableModel tableModel, DatabaseTable table) {
		Set<String> tableColumns = tableColumnNames(table);
		for (ResultSetColumnHeader header : tableModel.getColumnHeaders()) {
			String columnName = normalizeName(header.getNameForQuery());
			if (!tableColumns.contains(columnName)
					|| isGenerated(table, header.getNameForQuery())
					|| sourceDoesNotMatchTable(table, header)) {
				header.setEditable(false);
			}
		}
	}

	private static boolean sourceDoesNotMatchTable(
			DatabaseTable table, ResultSetColumnHeader header) {
		return MiscUtils.isNull(header.getTableName())
				|| !sameName(table.getName(), header.getTableName());
	}

	private static boolean isGenerated(DatabaseTable table, String columnName) {
		DatabaseColumn column = table.getColumn(columnName);
		return column != null && column.isGenerated();
	}

	/**
	 * Names are normalized as in the other comparisons, so lookups into this set are
	 * case-insensitive unless the name was quoted.
	 */
	private static Set<String> tableColumnNames(DatabaseTable table) {
		Set<String> names = new HashSet<>();
		for (DatabaseColumn column : table.getColumns()) {
			names.add(normalizeName(column.getName()));
		}
		return names;
	}

	/**
	 * Traced example: "SELECT a FROM emp e WHERE x = 1" has SELECT at 0 and FROM at 2, WHERE ends
	 * the FROM part at index 5, and tokens 3 and 4 hold no comma, paren or join, so the result is
	 * "EMP".
	 */
	private static String singleTableName(String query) {
		List<Token> tokens = tokens(query);
		if (tokens.isEmpty()) {
			return null;
		}

		// Queries that begin with a common table expression are rejected.
		if (isKeyword(tokens.getFirst(), "WITH")) {
			return null;
		}

		int selectIndex = topLevelKeyword(tokens, "SELECT", 0);
		int fromIndex = topLevelKeyword(tokens, "FROM", 0);
		// SELECT must exist and come before FROM; when FROM is missing fromIndex is -1, so any
		// SELECT position also fails here.
		if (selectIndex < 0 || selectIndex > fromIndex) {
			return null;
		}

		// A trailing FROM leaves no table reference to read.
		if (fromIndex < 0 || fromIndex == tokens.size() - 1) {
			return null;
		}

		int distinctIndex = topLevelKeyword(tokens, "DISTINCT", selectIndex + 1, fromIndex);
		if (distinctIndex >= 0 || hasUnsafeTopLevelClause(tokens, fromIndex + 1)) {
			return null;
		}

		Token firstFromToken = tokens.get(fromIndex + 1);
		// A derived table such as "FROM (SELECT ...)" has no single base table.
		if ("(".equals(firstFromToken.text())) {
			return null;
		}

		int endIndex = fromEndIndex(tokens, fromIndex + 1);
		if (endIndex <= fromIndex + 1) {
			return null;
		}

		// A UNION that ends the FROM part means the rows come from more than one query.
		if (endIndex < tokens.size() && isCompoundKeyword(tokens.get(endIndex))) {
			return null;
		}

		// Commas, opening parens (for example a call such as proc(1)) or join keywords at top
		// level mean more than one source or a non-table source.
		for (int i = fromIndex + 1; i < endIndex; i++) {
			Token token = tokens.get(i);
			if (token.depth() == 0
					&& (",".equals(token.text())
							|| "(".equals(token.text())
							|| isJoinKeyword(token))) {
				return null;
			}
		}

		return readTableName(tokens, fromIndex + 1, endIndex);
	}

	/**
	 * Returns the index of the first top-level terminator, or the token count when the FROM part
	 * runs to the end of the text.
	 */
	private static int fromEndIndex(List<Token> tokens, int start) {
		for (int i = start; i < tokens.size(); i++) {
			Token token = tokens.get(i);
			if (token.depth() == 0 && isFromTerminator(token)) {
				return i;
			}
		}
		return tokens.size();
	}

	private static boolean isFromTerminator(Token token) {
		return ";".equals(token.text()) || FIREBIRD_FROM_END_KEYWORDS.contains(token.normalized());
	}

	/**
	 * Accepts a name, optionally dotted, and stops at AS, at the next non-dot token such as an
	 * alias, or at the range end; with "s.emp e" the name becomes EMP after the dot and "e" stops
	 * the scan, so only the last part is returned.
	 */
	private static String readTableName(List<Token> tokens, int start, int end) {
		String tableName = null;
		boolean expectIdentifier = true;
		boolean lastWasDot = false;
		for (int i = start; i < end; i++) {
			Token token = tokens.get(i);
			// Any token inside parentheses makes the reference unreadable, so null is returned.
			if (token.depth() != 0) {
				return null;
			}
			if (".".equals(token.text()) && tableName != null) {
				lastWasDot = true;
				expectIdentifier = true;
				continue;
			}
			if (isAliasMarker(token)) {
				return tableName;
			}
			if (isIdentifier(token) && expectIdentifier) {
				tableName = normalizeName(token.identifierText());
				expectIdentifier = false;
				lastWasDot = false;
				continue;
			}
			if (isIdentifier(token) && !lastWasDot) {
				return tableName;
			}
			return tableName;
		}
		return tableName;
	}

	private static int topLevelKeyword(List<Token> tokens, String keyword, int start) {
		return topLevelKeyword(tokens, keyword, start, tokens.size());
	}

	private static int topLevelKeyword(List<Token> tokens, String keyword, int start, int end) {
		for (int i = start; i < end; i++) {
			if (tokens.get(i).depth() == 0 && isKeyword(tokens.get(i), keyword)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Scans from just after FROM to the end of the text, not only the FROM part, so an unsafe
	 * keyword anywhere at top level, for example GROUP BY after WHERE, rejects the query.
	 */
	private static boolean hasUnsafeTopLevelClause(List<Token> tokens, int start) {
		for (int i = start; i < tokens.size(); i++) {
			Token token = tokens.get(i);
			if (token.depth() == 0
					&& (EDITING_UNSAFE_AFTER_FROM_KEYWORDS.contains(token.normalized())
							|| isKeywordSequence(tokens, i, "FOR", "UPDATE")
							|| isKeywordSequence(tokens, i, "WITH", "LOCK"))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isKeywordSequence(
			List<Token> tokens, int index, String first, String second) {
		// The bounds check keeps a trailing FOR or WITH from reading past the last token.
		return index + 1 < tokens.size()
				&& isKeyword(tokens.get(index), first)
				&& isKeyword(tokens.get(index + 1), second);
	}

	private static List<Token> tokens(String sql) {
		List<Token> tokens = new ArrayList<>();
		if (MiscUtils.isNull(sql)) {
			return tokens;
		}

		// Depth counts open parentheses; an opening paren is stored at the outer depth before
		// incrementing and a closing paren after decrementing, so both parens share the depth of
		// the surrounding text.
		SqlLexer lexer = new SqlLexer(CharStreams.fromString(sql));
		int depth = 0;
		while (true) {
			org.antlr.v4.runtime.Token antlrToken = lexer.nextToken();
			if (antlrToken.getType() == org.antlr.v4.runtime.Token.EOF) {
				break;
			}
			if (isIgnored(antlrToken)) {
				continue;
			}

			String text = antlrToken.getText();
			if ("(".equals(text)) {
				tokens.add(new Token(text, antlrToken.getType(), depth));
				depth++;
				continue;
			}
			if (")".equals(text)) {
				// An unmatched closing paren is clamped at depth 0 rather than going negative.
				depth = Math.max(0, depth - 1);
				tokens.add(new Token(text, antlrToken.getType(), depth));
				continue;
			}

			tokens.add(new Token(text, antlrToken.getType(), depth));
		}

		return tokens;
	}

	// lexer token types skipped while scanning
	private static boolean isIgnored(org.antlr.v4.runtime.Token token) {
		return token.getType() == SqlLexer.WHITESPACE
				|| token.getType() == SqlLexer.BLOCK_COMMENT
				|| token.getType() == SqlLexer.OTHER
				|| token.getType() == SqlLexer.LINE_COMMENT;
	}

	// lexer token types treated as identifiers
	private static boolean isIdentifier(Token token) {
		return token.type() == SqlLexer.IDENTIFIER
				|| token.type() == SqlLexer.QUOTED_IDENTIFIER
				|| token.type() == SqlLexer.QUALIFIED_NAME;
	}

	private static boolean isAliasMarker(Token token) {
		return isKeyword(token, "AS");
	}

	private static boolean isJoinKeyword(Token token) {
		// Matches JOIN and any keyword ending in JOIN, such as LEFTJOIN-style lexer tokens, by its
		// normalized text.
		return token.normalized().endsWith("JOIN") || isKeyword(token, "JOIN");
	}

	private static boolean isCompoundKeyword(Token token) {
		return isKeyword(token, "UNION");
	}

	private static boolean isKeyword(Token token, String keyword) {
		return keyword.equals(token.normalized());
	}

	private static boolean sameName(String first, String second) {
		return normalizeName(first).equals(normalizeName(second));
	}

	/**
	 * Quoted names lose their outer quotes, keep their case and have doubled quotes collapsed, so
	 * "My""T" becomes My"T; unquoted names are upper-cased, so "emp " becomes EMP; when trimming
	 * yields null, the empty string is returned so comparisons don't throw.
	 */
	private static String normalizeName(String name) {
		String normalized = MiscUtils.trimEnd(name);
		if (normalized == null) {
			return "";
		}
		if (normalized.length() > 1 && normalized.startsWith("\"") && normalized.endsWith("\"")) {
			normalized = normalized.substring(1, normalized.length() - 1).replace("\"\"", "\"");
		} else {
			normalized = normalized.toUpperCase(Locale.ROOT);
		}
		return normalized;
	}

	/**
	 * A lexer token reduced to its text, lexer type and paren depth at the point where it
	 * occurred.
	 */
	private record Token(String text, int type, int depth) {

		/**
		 * Quotes are stripped before upper-casing, so keyword checks ignore case.
		 */
		String normalized() {
			return unquotedText().toUpperCase(Locale.ROOT);
		}

		boolean quoted() {
			String identifier = identifierText();
			return identifier.length() > 1 && identifier.startsWith("\"") && identifier.endsWith("\"");
		}

		String unquotedText() {
			String identifier = identifierText();
			if (!quoted()) {
				return identifier;
			}
			return identifier.substring(1, identifier.length() - 1).replace("\"\"", "\"");
		}

		private String identifierText() {
			// qualified tokens keep only the part after the last dot
			if (type == SqlLexer.QUALIFIED_NAME) {
				return text.substring(text.lastIndexOf('.') + 1);
			}
			return text;
		}
	}
}
