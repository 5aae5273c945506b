/*
 * A plain record for one table or view as an ERD file stores it. ErdTable builds its component
 * from it and writes it back through toFileData. Several fields may be null; ErdTable fills in a
 * default for each of those it reads.
 */
package org.nordator.gui.erd;

import java.util.ArrayList;
import java.util.List;

import org.nordator.gui.browser.ColumnData;

/**
 * A table or view of an ERD file. The object type is a NamedObject.META_TYPES index: 1 table,
 * 2 global temporary table, 3 view.
 */
public class ErdTableFileData {

    private String tableName;
    private int objectType;
    /**
     * May be null; ErdTable then shows no columns.
     */
    private ColumnData[] columnData;
    /**
     * May be null, or have a width or height not above zero; ErdTable then uses its computed
     * preferred size for that dimension.
     */
    private RectangleFile tableBounds;
    /**
     * May be null; ErdTable then draws a white background.
     */
    private ColorFile tableBackground;
    /**
     * Shown as the component's tool tip and read back from it on save.
     */
    private String tableDescription;
    private String createTableScript;
    private String viewSource;
    /** For a view, the tables and views it selects from. */
    private List<String> viewDependencies = new ArrayList<>();

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public ColumnData[] getColumnData() {
        return columnData;
    }

    public void setColumnData(ColumnData[] columnData) {
        this.columnData = columnData;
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

    public String getTableDescription() {
        return tableDescription;
    }

    public void setTableDescription(String tableDescription) {
        this.tableDescription = tableDescription;
    }

    public void setCreateTableScript(String createTableScript) {
        this.createTableScript = createTableScript;
    }

    public void setViewSource(String viewSource) {
        this.viewSource = viewSource;
    }

    public List<String> getViewDependencies() {
        return viewDependencies;
    }

    public void setViewDependencies(List<String> viewDependencies) {
        this.viewDependencies = viewDependencies;
    }

}
