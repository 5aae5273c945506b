/*
 * Holds one constraint's name, table, columns, type, referenced table and columns, rules and check
 * text as plain mutable fields. It is filled either field by field through the setters after the
 * no-argument constructor, or all at once from a database constraint object whose lists are
 * copied.
 */
package org.nordator.gui.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * A constraint as the table editors, the ERD and the DDL generators handle it: one column of it,
 * with the lists of all its columns and referenced columns. Types 1000 primary key, 1001 foreign
 * key, 1002 unique, 1003 check.
 */
public class ColumnConstraint {

    /** The referential actions; the default first. */
    public static final String[] RULES = {"RESTRICT", "NO ACTION", "CASCADE", "SET NULL", "SET DEFAULT"};

    private String name;
    private String table;
    private String column;
    /**
     * Both lists start empty, so a constraint from the no-argument constructor returns empty
     * lists, not null, until a setter replaces them.
     */
    private List<String> columnDisplayList = new ArrayList<>();
    private int type;
    /**
     * The column count. The copy constructor sets it from the copied column list, e.g. 2 for a
     * unique constraint on two columns, while setCountCols sets it without touching the list.
     */
    private int countCols;
    private String refTable;
    private String refColumn;
    private List<String> refColumnDisplayList = new ArrayList<>();
    private String updateRule;
    private String deleteRule;
    private String check;

    public ColumnConstraint() {
    }

    /** A copy of a constraint read from the database. */
    public ColumnConstraint(boolean newConstraint, org.nordator.database.objects.impl.ColumnConstraint cc) {
        name = cc.getName();
        table = cc.getTableName();
        column = cc.getColumnName();
        // Copied into new lists, so edits here leave the database object's lists unchanged.
        columnDisplayList = new ArrayList<>(cc.getColumnDisplayList());
        type = cc.getType();
        // Counted after the copy, so it matches the list this object holds.
        countCols = columnDisplayList.size();
        refTable = cc.getReferencedTable();
        refColumn = cc.getReferencedColumn();
        refColumnDisplayList = new ArrayList<>(cc.getReferenceColumnDisplayList());
        updateRule = cc.getUpdateRule();
        deleteRule = cc.getDeleteRule();
        check = cc.getCheck();
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTable() { return table; }
    public void setTable(String table) { this.table = table; }
    public void setColumn(String column) { this.column = column; }
    public List<String> getColumnDisplayList() { return columnDisplayList; }
    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setColumnDisplayList(List<String> columnDisplayList) { this.columnDisplayList = columnDisplayList; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public void setCountCols(int countCols) { this.countCols = countCols; }
    public String getRefTable() { return refTable; }
    public void setRefTable(String refTable) { this.refTable = refTable; }
    public String getRefColumn() { return refColumn; }
    public void setRefColumn(String refColumn) { this.refColumn = refColumn; }
    public List<String> getRefColumnDisplayList() { return refColumnDisplayList; }
    public void setRefColumnDisplayList(List<String> refColumnDisplayList) { this.refColumnDisplayList = refColumnDisplayList; }
    public String getUpdateRule() { return updateRule; }
    public void setUpdateRule(String updateRule) { this.updateRule = updateRule; }
    public String getDeleteRule() { return deleteRule; }
    public void setDeleteRule(String deleteRule) { this.deleteRule = deleteRule; }
    public String getCheck() { return check; }
}
