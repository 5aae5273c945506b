/*
 * Holds one table constraint as the host reads it from the system tables: its kind, its table and
 * name, and, set after construction, its columns, referenced table and columns, update and delete
 * rules and check source. The two column lists start empty and are filled through their getters,
 * one entry per index segment in position order, so entries at the same index pair a constraint
 * column with the column it references.
 */
package org.nordator.database.objects.impl;

import java.util.ArrayList;
import java.util.List;

import org.nordator.database.objects.NamedObject;

/**
 * A table constraint: type 1000 primary key, 1001 foreign key, 1002 unique, 1003 check.
 */
public class ColumnConstraint implements NamedObject {

    /**
     * The values getType returns; the loader maps each RDB$CONSTRAINT_TYPE text to one of these
     * four.
     */
    public static final int PRIMARY_KEY = 1000;
    public static final int FOREIGN_KEY = 1001;
    public static final int UNIQUE_KEY = 1002;
    public static final int CHECK_KEY = 1003;

    private final String tableName;
    private final String name;
    private final int type;
    /**
     * Returned as is by its getter and filled by callers adding to it directly.
     */
    private final List<String> columnDisplayList = new ArrayList<>();
    private final List<String> referenceColumnDisplayList = new ArrayList<>();
    /**
     * These stay null unless set; the loader passes null for them on constraints other than
     * foreign keys and checks.
     */
    private String referencedTable;
    private String updateRule;
    private String deleteRule;
    private String check;

    public ColumnConstraint(String tableName, String name, int type) {
        this.tableName = tableName;
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() { return name; }

    @Override
    public int getType() { return type; }

    /**
     * Every constraint gives the same key, whatever its type.
     */
    @Override
    public String getMetaDataKey() { return "CONSTRAINT"; }

    public String getTableName() { return tableName; }

    /** The first of the constraint's columns. */
    public String getColumnName() { return columnDisplayList.isEmpty() ? null : columnDisplayList.getFirst(); }

    public List<String> getColumnDisplayList() { return columnDisplayList; }

    public String getReferencedTable() { return referencedTable; }
    public void setReferencedTable(String referencedTable) { this.referencedTable = referencedTable; }

    /** The first of the referenced columns. */
    public String getReferencedColumn() {
        // Null when no referenced column was added, as for every constraint that is not a foreign
        // key.
        return referenceColumnDisplayList.isEmpty() ? null : referenceColumnDisplayList.getFirst();
    }

    public List<String> getReferenceColumnDisplayList() { return referenceColumnDisplayList; }

    public String getUpdateRule() { return updateRule; }
    public void setUpdateRule(String updateRule) { this.updateRule = updateRule; }
    public String getDeleteRule() { return deleteRule; }
    public void setDeleteRule(String deleteRule) { this.deleteRule = deleteRule; }

    /** The check clause as the database keeps it, e.g. "CHECK (SALARY >= 0)". */
    public String getCheck() { return check; }
    public void setCheck(String check) { this.check = check; }
}
