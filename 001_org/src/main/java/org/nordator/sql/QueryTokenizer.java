package org.nordator.sql;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.Token;
import org.torvavex.sqlLexer.SqlLexer;

/**
 * Splits a script into statements. A delimiter inside a comment or quoted text doesn't end a
 * statement, and the isql command {@code SET TERM <new> <old>} changes the delimiter, so a
 * procedure or trigger body holding {@code ;} stays whole. SET TERM commands are taken out of the
 * script, never returned as statements.
 */
public class QueryTokenizer {

    /** Start and end (exclusive) of every comment and quoted text in the script. */
    private final List<int[]> ranges = new ArrayList<>();

    /** Set by SET TERM; until then the caller's delimiter. */
    private String delimiter;

    /**
     * Finds the comments and quoted texts of the whole script, before it is split.
     */
    public void extractTokens(String script) {
        ranges.clear();
        delimiter = null;
        SqlLexer lexer = new SqlLexer(CharStreams.fromString(script));
        int position = 0;
        for (Token token = lexer.nextToken(); token.getType() != Token.EOF; token = lexer.nextToken()) {
            int end = position + token.getText().length();
            switch (token.getType()) {
                case SqlLexer.STRING, SqlLexer.ALTERNATIVE_STRING, SqlLexer.BINARY_STRING,
                     SqlLexer.QUALIFIED_NAME, SqlLexer.QUOTED_IDENTIFIER,
                     SqlLexer.LINE_COMMENT, SqlLexer.BLOCK_COMMENT -> ranges.add(new int[] {position, end});
                default -> {
                    // delimiters and words
                }
            }
            position = end;
        }
    }

    /**
     * Takes the first statement from the script.
     *
     * @param script      what is left of the script given to {@link #extractTokens(String)}
     * @param lowerScript the same in lower case
     * @param startIndex  where script starts within the whole script
     * @param delimiter   the statement delimiter until a SET TERM changes it
     * @return the statement, the script after it and where that starts within the whole script
     */
    public QueryTokenized tokenizeFirstQuery(String script, String lowerScript, int startIndex, String delimiter) {
        int start = skipSetTerms(script, lowerScript, startIndex, 0, delimiter);
        String currentDelimiter = currentDelimiter(delimiter);
        int end = indexOf(script, currentDelimiter, startIndex, start);
        String query = end < 0 ? script.substring(start) : script.substring(start, end);
        int rest = end < 0 ? script.length() : end + currentDelimiter.length();
        // SET TERM commands after the statement are taken with it, so a script that ends with
        // one ends here
        rest = skipSetTerms(script, lowerScript, startIndex, rest, delimiter);
        if (skipBlanks(script, startIndex, rest) == script.length()) {
            rest = script.length();
        }
        return new QueryTokenized(new DerivedQuery(query), script.substring(rest), startIndex + rest);
    }

    private String currentDelimiter(String delimiter) {
        return this.delimiter != null ? this.delimiter : delimiter;
    }

    /**
     * Reads the SET TERM commands at position from, after blanks and comments.
     *
     * @return the position after the last of them; from when there is none
     */
    private int skipSetTerms(String script, String lowerScript, int startIndex, int from, String delimiter) {
        int position = from;
        while (true) {
            int word = skipBlanks(script, startIndex, position);
            if (!isWord(lowerScript, word, "set")) {
                return position;
            }
            int term = skipWhitespace(script, word + 3);
            if (!isWord(lowerScript, term, "term")) {
                return position;
            }
            int newStart = skipWhitespace(script, term + 4);
            int newEnd = newStart;
            while (newEnd < script.length() && !Character.isWhitespace(script.charAt(newEnd))) {
                newEnd++;
            }
            if (newEnd == newStart) {
                return position;
            }
            String oldDelimiter = currentDelimiter(delimiter);
            position = skipWhitespace(script, newEnd);
            if (script.startsWith(oldDelimiter, position)) {
                position += oldDelimiter.length();
            }
            this.delimiter = script.substring(newStart, newEnd);
        }
    }

    private static boolean isWord(String lowerScript, int position, String word) {
        int end = position + word.length();
        return lowerScript.startsWith(word, position)
                && end < lowerScript.length() && Character.isWhitespace(lowerScript.charAt(end));
    }

    private static int skipWhitespace(String script, int position) {
        while (position < script.length() && Character.isWhitespace(script.charAt(position))) {
            position++;
        }
        return position;
    }

    /** Skips whitespace and comments. */
    private int skipBlanks(String script, int startIndex, int position) {
        while (true) {
            position = skipWhitespace(script, position);
            int[] range = rangeAt(startIndex + position);
            if (range == null || !(script.startsWith("--", position) || script.startsWith("/*", position))) {
                return position;
            }
            position = range[1] - startIndex;
        }
    }

    /** The first delimiter at or after from that is outside comments and quoted texts; -1 if none. */
    private int indexOf(String script, String delimiter, int startIndex, int from) {
        int index = script.indexOf(delimiter, from);
        while (index >= 0) {
            int[] range = rangeAt(startIndex + index);
            if (range == null) {
                return index;
            }
            index = script.indexOf(delimiter, range[1] - startIndex);
        }
        return -1;
    }

    private int[] rangeAt(int position) {
        for (int[] range : ranges) {
            if (position >= range[0] && position < range[1]) {
                return range;
            }
        }
        return null;
    }

    /**
     * A statement taken from a script, the script after it and where that starts within the whole
     * script.
     */
    public static final class QueryTokenized {

        public final DerivedQuery query;

        public final String script;

        public final int startIndex;

        QueryTokenized(DerivedQuery query, String script, int startIndex) {
            this.query = query;
            this.script = script;
            this.startIndex = startIndex;
        }

    }

}
