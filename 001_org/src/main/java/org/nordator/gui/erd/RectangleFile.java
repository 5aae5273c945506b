package org.nordator.gui.erd;

import java.awt.Rectangle;

/**
 * Bounds as an ERD file keeps them; a negative width or height means the size the content needs.
 */
public class RectangleFile {

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public RectangleFile(Rectangle rectangle) {
        x = rectangle.x;
        y = rectangle.y;
        width = rectangle.width;
        height = rectangle.height;
    }

    public Rectangle getRectangle() {
        return new Rectangle(x, y, width, height);
    }

}
