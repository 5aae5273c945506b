/*
 * Creates plain and check-box menu items from their text. The private constructor keeps the class
 * from being instantiated.
 */
package org.torvavex.swing.menu;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * Menu items for popups and menus.
 */
public final class MenuItemFactory {

    private MenuItemFactory() {
    }

    public static JMenuItem createMenuItem(String text) {
        return new JMenuItem(text);
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem(String text) {
        return new JCheckBoxMenuItem(text);
    }

}
