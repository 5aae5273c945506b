package org.nordator.gui.erd;

import java.awt.Font;

/**
 * A font as an ERD file keeps it.
 */
public class FontFile {

    private final String name;
    private final int style;
    private final int size;

    public FontFile(Font font) {
        name = font.getName();
        style = font.getStyle();
        size = font.getSize();
    }

    public Font getFont() {
        return new Font(name, style, size);
    }

}
