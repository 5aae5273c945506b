package org.nordator.sql;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.Token;
import org.torvavex.sqlLexer.SqlLexer;

/**
 * One statement taken from a script, with its type.
 */
public class DerivedQuery {

    /** A query returning rows: SELECT, or WITH ... SELECT. */
    public static final int SELECT = 10;

    /** Any other statement. */
    public static final int OTHER = 0;

    private final String query;

    public DerivedQuery(String query) {
        this.query = query;
    }

    public String getDerivedQuery() {
        return query;
    }

    /**
     * Decided by the first word of the statement, comments and whitespace skipped.
     */
    public int getQueryType() {
        SqlLexer lexer = new SqlLexer(CharStreams.fromString(query));
        for (Token token = lexer.nextToken(); token.getType() != Token.EOF; token = lexer.nextToken()) {
            if (token.getType() < SqlLexer.LINE_COMMENT) {
                String word = token.getText();
                return "SELECT".equalsIgnoreCase(word) || "WITH".equalsIgnoreCase(word) ? SELECT : OTHER;
            }
        }
        return OTHER;
    }

}
