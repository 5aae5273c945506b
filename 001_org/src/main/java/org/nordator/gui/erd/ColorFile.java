package org.nordator.gui.erd;

import java.awt.Color;

/**
 * A colour as an ERD file keeps it.
 */
public class ColorFile {

    private final int rgb;

    public ColorFile(Color color) {
        rgb = color.getRGB();
    }

    public Color getColor() {
        return new Color(rgb, true);
    }

}
