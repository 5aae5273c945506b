package org.torvavex.swing.plaf;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Colours of the current look and feel.
 */
public final class UIUtils {

    private UIUtils() {
    }

    public static Color getDefaultBorderColour() {
        return getColour("Component.borderColor", Color.GRAY);
    }

    /** The look and feel's colour under the key, or the fallback when it has none. */
    public static Color getColour(String key, Color fallback) {
        Color colour = UIManager.getColor(key);
        return colour != null ? colour : fallback;
    }

}
