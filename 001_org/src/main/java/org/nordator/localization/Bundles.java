package org.nordator.localization;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The application's English strings, from one properties file.
 */
public final class Bundles {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("org.nordator.localization.strings");

    private Bundles() {
    }

    /** The text under the key; the key itself when there is none. */
    public static String get(String key) {
        try {
            return BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /** The text under the key prefixed by the class's simple name, formatted with the arguments. */
    public static String get(Class<?> type, String key, Object... args) {
        String text = get(type.getSimpleName() + "." + key);
        return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }

    /** The text under the key in the common section. */
    public static String getCommon(String key) {
        return get("common." + key);
    }

}
