package org.torvavex.util;

import java.util.Collection;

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

}
