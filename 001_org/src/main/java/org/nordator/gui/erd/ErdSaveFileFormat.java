/*
 * Holds the content of an ERD file: the table records, the note records, the file name, and the
 * three fonts used to draw them. Tables and the file name are fixed at construction. Notes and
 * fonts are set afterwards. ErdViewerPanel.showModel reads all of these back.
 */
package org.nordator.gui.erd;

/**
 * An ERD model as a file holds it: tables, notes and the fonts they are drawn with.
 */
public class ErdSaveFileFormat {

    private final ErdTableFileData[] tables;
    private final String fileName;
    /**
     * Starts as an empty array, so a model with no notes set still gives showModel an empty loop
     * rather than null.
     */
    private ErdTextPanelData[] textBlocks = new ErdTextPanelData[0];
    /**
     * Each font may stay null; showModel then keeps the panel's current font for that role.
     */
    private FontFile columnNameFont;
    private FontFile tableNameFont;
    private FontFile textBlockFont;

    public ErdSaveFileFormat(ErdTableFileData[] tables, String fileName) {
        this.tables = tables;
        this.fileName = fileName;
    }

    public ErdTableFileData[] getTables() {
        return tables;
    }

    public ErdTextPanelData[] getTextBlocks() {
        return textBlocks;
    }

    public void setTextBlocks(ErdTextPanelData[] textBlocks) {
        this.textBlocks = textBlocks;
    }

    public FontFile getColumnNameFont() {
        return columnNameFont;
    }

    public void setColumnNameFont(FontFile columnNameFont) {
        this.columnNameFont = columnNameFont;
    }

    public FontFile getTableNameFont() {
        return tableNameFont;
    }

    public void setTableNameFont(FontFile tableNameFont) {
        this.tableNameFont = tableNameFont;
    }

    public FontFile getTextBlockFont() {
        return textBlockFont;
    }

    public void setTextBlockFont(FontFile textBlockFont) {
        this.textBlockFont = textBlockFont;
    }

}
