/*
 * Carries one column's table, name, position, type details, defaults, charset, domain, remarks and
 * key flags as mutable fields, plus a list of its constraints. One constructor copies every field
 * from a database column and records the connection and whether the column is new. The other
 * leaves all fields at their defaults for filling through the setters. Constraints are only added
 * through addConstraint and read back as an array.
 */
package org.nordator.gui.browser;

import java.util.ArrayList;
import java.util.List;

import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.objects.DatabaseColumn;

/**
 * A column as the table editors, the ERD and the DDL generators handle it.
 */
public class ColumnData {

    /**
     * Set only by the database-column constructor, and there is no setter, so a column built with
     * the no-argument constructor keeps a null connection.
     */
    private DatabaseConnection connection;
    /**
     * Also fixed at construction; false for the no-argument constructor.
     */
    private boolean newColumn;
    private String tableName;
    private String columnName;
    private int columnPosition;
    private boolean notNull;
    private int subtype;
    private int scale;
    private int size;
    private int sqlType;
    private String typeName;
    private String computedBy;
    private String defaultValue;
    private String charset;
    private String domain;
    private String remarks;
    private boolean primaryKey;
    private boolean foreignKey;
    private boolean uniqueKey;
    /**
     * Final and created empty; neither constructor fills it.
     */
    private final List<ColumnConstraint> constraints = new ArrayList<>();

    public ColumnData() {
    }

    /**
     * A column of a database table; newColumn says whether DDL adds it to the table or changes
     * the table's existing one.
     */
    public ColumnData(DatabaseConnection connection, DatabaseColumn column, boolean newColumn) {
        this.connection = connection;
        this.newColumn = newColumn;
        tableName = column.getTableName();
        columnName = column.getName();
        columnPosition = column.getPosition();
        notNull = column.isNotNull();
        subtype = column.getSubType();
        scale = column.getScale();
        size = column.getColumnSize();
        // The type code read from the column's getType; setSQLType changes it later.
        sqlType = column.getType();
        typeName = column.getTypeName();
        // The computed source and default source go into computedBy and defaultValue as the column
        // gives them.
        computedBy = column.getComputedSource();
        defaultValue = column.getDefaultSource();
        charset = column.getCharset();
        domain = column.getDomain();
        remarks = column.getRemarks();
        primaryKey = column.isPrimaryKey();
        foreignKey = column.isForeignKey();
        uniqueKey = column.isUnique();
    }

    public DatabaseConnection getConnection() { return connection; }
    public boolean isNewColumn() { return newColumn; }
    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public String getColumnName() { return columnName; }
    public void setColumnName(String columnName) { this.columnName = columnName; }
    public void setColumnPosition(int columnPosition) { this.columnPosition = columnPosition; }
    public void setNotNull(boolean notNull) { this.notNull = notNull; }
    public void setSubtype(int subtype) { this.subtype = subtype; }
    public void setScale(int scale) { this.scale = scale; }
    /**
     * Returns the size field, which setSize writes and the constructor reads from getColumnSize.
     */
    public int getColumnSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public void setSQLType(int sqlType) { this.sqlType = sqlType; }
    /** The type's name, e.g. VARCHAR. */
    public String getColumnType() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
    public String getComputedBy() { return computedBy; }
    public void setComputedBy(String computedBy) { this.computedBy = computedBy; }
    public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
    public void setCharset(String charset) { this.charset = charset; }
    /** loadInfo asks for the domain's description to be read from the connection; none is kept here. */
    public void setDomain(String domain, boolean loadInfo) { this.domain = domain; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public boolean isPrimaryKey() { return primaryKey; }
    public void setPrimaryKey(boolean primaryKey) { this.primaryKey = primaryKey; }
    public boolean isForeignKey() { return foreignKey; }
    public void setForeignKey(boolean foreignKey) { this.foreignKey = foreignKey; }
    public void setUniqueKey(boolean uniqueKey) { this.uniqueKey = uniqueKey; }
    /**
     * Appends in call order; the same constraint added twice appears twice.
     */
    public void addConstraint(ColumnConstraint constraint) { constraints.add(constraint); }
    /**
     * A new array on each call, in adding order. The constraint objects in it are the ones held
     * here, so changing one changes this column's constraint.
     */
    public ColumnConstraint[] getColumnConstraintsArray() { return constraints.toArray(new ColumnConstraint[0]); }
}
