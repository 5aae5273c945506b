package org.torvavex.util;

import java.util.Collection;

import org.antlr.v4.runtime.CharStreams;
import org.nordator.database.connection.DatabaseConnection;
import org.torvavex.sqlLexer.SqlLexer;

/**
 * Small null-safe helpers on strings and collections.
 */
public final class MiscUtils {

    private MiscUtils() {
    }

    /** True when the value is null or holds only whitespace. */
    public static boolean isNull(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean notNull(String value) {
        return !isNull(value);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean notEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /** The value without leading and trailing whitespace; null stays null. */
    public static String trim(String value) {
        return value != null ? value.trim() : null;
    }

    /** The value without trailing whitespace (Firebird pads CHAR names); null stays null. */
    public static String trimEnd(String value) {
        return value != null ? value.stripTrailing() : null;
    }

    public static boolean equalsIgnoreCase(String first, String second) {
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    /**
     * The object name as it must appear in SQL on the connection: as it is when it is a plain
     * upper-case identifier and no keyword, else quoted. Trailing blanks are dropped.
     */
    public static String getFormattedObject(String name, DatabaseConnection dc) {
        String objectName = trimEnd(name);
        if (objectName == null) {
            return null;
        }
        if (objectName.matches("[A-Z][A-Z0-9_$]*")) {
            // the whole name is one token, a keyword or an identifier
            if (new SqlLexer(CharStreams.fromString(objectName)).nextToken().getType() != SqlLexer.KEYWORD) {
                return objectName;
            }
        }
        return '"' + objectName.replace("\"", "\"\"") + '"';
    }

}
