/*
 * A plain record for one free-text note of an ERD file. ErdViewerPanel's inner TextPanel reads the
 * text, bounds and background from it.
 */
package org.nordator.gui.erd;

/**
 * A note of an ERD file: its text, bounds and background.
 */
public class ErdTextPanelData {

    /**
     * The text is split on line breaks into the note's lines.
     */
    private String erdDescription;
    /**
     * May be null; the note is then sized to fit its text.
     */
    private RectangleFile tableBounds;
    /**
     * May be null; the note then gets a pale yellow background.
     */
    private ColorFile tableBackground;

    public String getErdDescription() {
        return erdDescription;
    }

    public void setErdDescription(String erdDescription) {
        this.erdDescription = erdDescription;
    }

    public RectangleFile getTableBounds() {
        return tableBounds;
    }

    public void setTableBounds(RectangleFile tableBounds) {
        this.tableBounds = tableBounds;
    }

    public ColorFile getTableBackground() {
        return tableBackground;
    }

    public void setTableBackground(ColorFile tableBackground) {
        this.tableBackground = tableBackground;
    }

}
