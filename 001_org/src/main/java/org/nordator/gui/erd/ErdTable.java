/*
 * A diagram component that draws one table or view as a coloured header over one row per column: a
 * PK/FK marker, the column name, and a right-aligned type. Its default size is computed from the
 * parent panel's table-name and column fonts. getColumnY uses the same row geometry as the
 * painting code, so other code can find a column's vertical centre. toFileData turns the live
 * component back into a file record, carrying the current bounds.
 */
package org.nordator.gui.erd;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.List;

import org.nordator.gui.browser.ColumnData;

/**
 * A table or view of the diagram: its name over its columns, each marked PK and/or FK.
 */
public class ErdTable extends ErdMoveableComponent {

    /**
     * Shared margin in pixels for the header, the row gaps and the border. getColumnY and
     * paintComponent both rely on PADDING / 2 as the offset of the first row.
     */
    private static final int PADDING = 6;
    private static final Color TABLE_HEADER = new Color(0xD6E4F5);
    private static final Color VIEW_HEADER = new Color(0xDFF0D8);
    private static final Color SELECTION = new Color(0x2F6FD0);

    private final String tableName;
    private final int objectType;
    private final ColumnData[] columns;
    private final Color background;
    private List<String> viewDependencies;

    public ErdTable(ErdViewerPanel parent, ErdTableFileData data) {
        super(parent);
        tableName = data.getTableName();
        objectType = data.getObjectType();
        // A record without columns becomes an empty array, so sizing, painting and getColumnY
        // simply loop zero times.
        columns = data.getColumnData() != null ? data.getColumnData() : new ColumnData[0];
        background = data.getTableBackground() != null ? data.getTableBackground().getColor() : Color.WHITE;
        setToolTipText(data.getTableDescription());
        viewDependencies = data.getViewDependencies();
        // A missing rectangle becomes width and height -1. This makes the next line fall back to
        // the preferred size; for example, stored 0 x 0 also yields the computed size.
        Rectangle bounds = data.getTableBounds() != null ? data.getTableBounds().getRectangle() : new Rectangle(0, 0, -1, -1);
        Dimension size = getPreferredSize();
        setBounds(bounds.x, bounds.y, bounds.width > 0 ? bounds.width : size.width, bounds.height > 0 ? bounds.height : size.height);
    }

    /**
     * This table as an ERD file holds it.
     */
    ErdTableFileData toFileData() {
        ErdTableFileData data = new ErdTableFileData();
        data.setTableName(tableName);
        data.setObjectType(objectType);
        data.setColumnData(columns);
        // The bounds are taken from the component as it stands now, so a table the user dragged is
        // saved at its new place.
        data.setTableBounds(new RectangleFile(getBounds()));
        data.setTableBackground(new ColorFile(background));
        data.setTableDescription(getToolTipText());
        data.setViewDependencies(viewDependencies);
        return data;
    }

    public String getTableName() {
        return tableName;
    }

    public ColumnData[] getTableColumns() {
        return columns;
    }

    boolean isView() {
        // Type 3 is the view index of ErdTableFileData's object type; every other value is drawn
        // as a table.
        return objectType == 3;
    }

    /** The tables and views this view selects from. */
    List<String> getViewDependencies() {
        return viewDependencies;
    }

    void setViewDependencies(List<String> viewDependencies) {
        this.viewDependencies = viewDependencies;
    }

    private int headerHeight() {
        // The header is the plain table-name font's line height plus PADDING. The title itself is
        // drawn in the bold variant.
        return getFontMetrics(parent.getTableNameFont()).getHeight() + PADDING;
    }

    private int rowHeight() {
        // Each column row is the column font's line height plus 2 pixels.
        return getFontMetrics(parent.getColumnNameFont()).getHeight() + 2;
    }

    /**
     * The y of the middle of the named column's row within this table, or of the title when no
     * column has that name.
     */
    int getColumnY(String columnName) {
        // Both names go through ErdLogicalRelationship.normalize, so a match follows that method's
        // rules rather than exact equality.
        String name = ErdLogicalRelationship.normalize(columnName);
        for (int i = 0; i < columns.length; i++) {
            if (ErdLogicalRelationship.normalize(columns[i].getColumnName()).equals(name)) {
                // Example: header height 22, row height 16, and the column at index 2 give 22 + 3
                // + 32 + 8 = 65. This is the middle of the third row, which paintComponent starts
                // at y = 22 + 3 + 32.
                return headerHeight() + PADDING / 2 + i * rowHeight() + rowHeight() / 2;
            }
        }
        // An unknown column points at the middle of the title bar instead of throwing.
        return headerHeight() / 2;
    }

    private static String marker(ColumnData column) {
        // A column that is both primary and foreign key shows "PKFK", the widest marker, which is
        // why layout reserves that width.
        return (column.isPrimaryKey() ? "PK" : "") + (column.isForeignKey() ? "FK" : "");
    }

    private static String type(ColumnData column) {
        String type = column.getColumnType() != null ? column.getColumnType() : "";
        // The size is appended only for types ending in CHAR with a positive size. For example,
        // VARCHAR with size 40 gives "VARCHAR(40)", while INTEGER stays "INTEGER". A null type
        // gives an empty string.
        return column.getColumnSize() > 0 && type.endsWith("CHAR") ? type + "(" + column.getColumnSize() + ")" : type;
    }

    @Override
    public Dimension getPreferredSize() {
        FontMetrics nameMetrics = getFontMetrics(parent.getTableNameFont().deriveFont(java.awt.Font.BOLD));
        FontMetrics metrics = getFontMetrics(parent.getColumnNameFont());
        // A fixed marker column as wide as "PKFK" plus a gap keeps every column name starting at
        // the same x, whatever its own marker.
        int markerWidth = metrics.stringWidth("PKFK") + PADDING;
        int columnWidth = 0;
        for (ColumnData column : columns) {
            // A row needs the marker column, the name, a gap of 3 * PADDING, and the type. The
            // widest row sets the content width.
            columnWidth = Math.max(columnWidth, markerWidth + metrics.stringWidth(column.getColumnName())
                    + 3 * PADDING + metrics.stringWidth(type(column)));
        }
        // The box is as wide as the bold title or the widest row, whichever is larger, plus
        // PADDING on each side.
        int width = Math.max(nameMetrics.stringWidth(tableName) + 2 * PADDING, columnWidth + 2 * PADDING);
        return new Dimension(width, headerHeight() + columns.length * rowHeight() + PADDING);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Painting on a copy keeps the antialiasing hint, the fonts and the thick stroke from
        // leaking into the caller's Graphics. The copy is disposed at the end.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        int width = getWidth();
        int height = getHeight();
        int header = headerHeight();
        g2d.setColor(background);
        g2d.fillRect(0, 0, width, height);
        g2d.setColor(isView() ? VIEW_HEADER : TABLE_HEADER);
        g2d.fillRect(0, 0, width, header);
        g2d.setColor(Color.BLACK);
        g2d.setFont(parent.getTableNameFont().deriveFont(java.awt.Font.BOLD));
        // The title baseline sits half a padding plus the font descent above the header line, so
        // descenders stay inside the header.
        g2d.drawString(tableName, PADDING, header - PADDING / 2 - g2d.getFontMetrics().getDescent());
        g2d.drawLine(0, header, width, header);

        g2d.setFont(parent.getColumnNameFont());
        FontMetrics metrics = g2d.getFontMetrics();
        int markerWidth = metrics.stringWidth("PKFK") + PADDING;
        // The first row starts half a padding below the header line, matching the offset used by
        // getColumnY.
        int y = header + PADDING / 2;
        for (ColumnData column : columns) {
            int baseline = y + rowHeight() - metrics.getDescent() - 1;
            g2d.setColor(Color.GRAY);
            g2d.drawString(marker(column), PADDING, baseline);
            g2d.setColor(Color.BLACK);
            g2d.drawString(column.getColumnName(), PADDING + markerWidth, baseline);
            String type = type(column);
            g2d.setColor(Color.DARK_GRAY);
            // Types are right-aligned against the inner right margin, so with a stored width wider
            // than the preferred one, the gap opens between name and type.
            g2d.drawString(type, width - PADDING - metrics.stringWidth(type), baseline);
            y += rowHeight();
        }

        // The selection outline is left out of printed pages.
        boolean selectedOnScreen = isSelected() && !isPaintingForPrint();
        g2d.setColor(selectedOnScreen ? SELECTION : Color.BLACK);
        // The selected outline is 3 pixels wide; otherwise it is 1 pixel.
        g2d.setStroke(new BasicStroke(selectedOnScreen ? 3 : 1));
        g2d.drawRect(0, 0, width - 1, height - 1);
        g2d.dispose();
    }

}
