/*
 * Holds a table's columns and constraints and turns them into DDL. getCreateSQLText emits CREATE
 * TABLE with optional GLOBAL TEMPORARY, EXTERNAL FILE and ON COMMIT parts, then one RESTART WITH
 * per identity column. getAlterSQLText matches this table against a master table column by column,
 * by case-insensitive name, and emits the ALTER TABLE statements that make it match. Primary-key
 * and foreign-key views are derived from the constraint list on each call.
 */
package org.nordator.database.objects.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.nordator.database.metadata.MDOptions;
import org.nordator.database.objects.DatabaseColumn;
import org.nordator.database.objects.DatabaseObject;
import org.nordator.database.objects.DatabaseTable;
import org.torvavex.util.MiscUtils;
import org.torvavex.util.SQLUtils;

/**
 * A table (type 1), global temporary table (2) or external table (20).
 */
public class DefaultDatabaseTable extends AbstractDatabaseObject implements DatabaseTable {

    private final List<DatabaseColumn> columns = new ArrayList<>();
    private final List<ColumnConstraint> constraints = new ArrayList<>();
    /** DELETE or PRESERVE for a global temporary table. */
    private String onCommit;
    private String externalFile;

    public DefaultDatabaseTable(DefaultDatabaseHost host, int type, String name) {
        super(host, type, name);
    }

    /**
     * Computed columns get a placeholder expression here (the create generator sets theirs once
     * the objects they use exist), and none at all with option 2. Constraints come separately.
     * Identity columns go on from the master's generator values.
     */
    @Override
    public String getCreateSQLText(MDOptions options) {
        List<String> definitions = new ArrayList<>();
        for (DatabaseColumn column : columns) {
            // Columns whose computed source MiscUtils.isNull accepts are stored columns and keep
            // their full definition.
            if (MiscUtils.isNull(column.getComputedSource())) {
                definitions.add(SQLUtils.format(column.getName()) + " " + column.getDefinition());
            } else if (options.notSet(2)) {
                definitions.add(SQLUtils.format(column.getName()) + " " + column.getTypeName() + " COMPUTED BY (NULL)");
            }
        }
        StringBuilder sb = new StringBuilder("CREATE ");
        if (getType() == 2) {
            sb.append("GLOBAL TEMPORARY ");
        }
        sb.append("TABLE ").append(getNameForQuery());
        // EXTERNAL FILE is added whenever a file name is set, regardless of the type number.
        if (externalFile != null) {
            sb.append(" EXTERNAL FILE ").append(SQLUtils.quote(externalFile));
        }
        sb.append(" (\n    ").append(String.join(",\n    ", definitions)).append(")");
        // With onCommit set to PRESERVE this yields ON COMMIT PRESERVE ROWS.
        if (onCommit != null) {
            sb.append("\nON COMMIT ").append(onCommit).append(" ROWS");
        }
        sb.append(";");
        for (DatabaseColumn column : columns) {
            // A value of 0 emits nothing. Any other value, say 42 on column ID of table T, appends
            // ALTER TABLE T ALTER ID RESTART WITH 42 after the CREATE.
            if (column.getIdentityValue() != 0) {
                sb.append("\nALTER TABLE ").append(getNameForQuery()).append(" ALTER ").append(SQLUtils.format(column.getName()))
                        .append(" RESTART WITH ").append(column.getIdentityValue()).append(";");
            }
        }
        return sb.toString();
    }

    /**
     * Adds the master's new columns, drops the columns it no longer has and changes the types and
     * defaults that differ.
     */
    @Override
    public String getAlterSQLText(DatabaseObject master, MDOptions options) {
        // Anything but a table of this class gives null, as does a master with no differences.
        if (!(master instanceof DefaultDatabaseTable masterTable)) {
            return null;
        }
        String prefix = "ALTER TABLE " + getNameForQuery() + " ";
        List<String> queries = new ArrayList<>();
        for (DatabaseColumn column : masterTable.getColumns()) {
            // Lookup goes through this table's getColumn, so a master name in different case still
            // matches.
            DatabaseColumn existing = getColumn(column.getName());
            String name = SQLUtils.format(column.getName());
            if (existing == null) {
                // A new computed column is added with its real master expression at once, unlike
                // create, which uses a placeholder.
                queries.add(prefix + "ADD " + name + " " + (MiscUtils.isNull(column.getComputedSource())
                        ? column.getDefinition() : "COMPUTED BY " + column.getComputedSource()) + ";");
            } else if (!existing.getTypeDefinition().equals(column.getTypeDefinition())) {
                queries.add(prefix + "ALTER " + name + " TYPE " + column.getTypeDefinition() + ";");
            }
            // Defaults are compared apart from types, so one column can get both a TYPE and a
            // default statement. Objects.equals treats two null defaults as equal.
            if (existing != null && !Objects.equals(existing.getDefaultSource(), column.getDefaultSource())) {
                queries.add(prefix + "ALTER " + name + (MiscUtils.isNull(column.getDefaultSource())
                        ? " DROP DEFAULT;" : " SET " + column.getDefaultSource().trim() + ";"));
            }
        }
        // Drops come after all adds and alters, one for each column of this table that the master
        // lacks.
        for (DatabaseColumn column : columns) {
            if (masterTable.getColumn(column.getName()) == null) {
                queries.add(prefix + "DROP " + SQLUtils.format(column.getName()) + ";");
            }
        }
        return queries.isEmpty() ? null : String.join("\n", queries);
    }

    @Override
    protected String getKeyword() {
        return "TABLE";
    }

    @Override
    public List<DatabaseColumn> getColumns() {
        return columns;
    }

    @Override
    public DatabaseColumn getColumn(String name) {
        // Only the argument is end-trimmed before the case-insensitive comparison, so "ID   "
        // still finds column ID; the first match wins.
        return columns.stream().filter(c -> c.getName().equalsIgnoreCase(MiscUtils.trimEnd(name))).findFirst().orElse(null);
    }

    @Override
    public List<ColumnConstraint> getConstraints() {
        return constraints;
    }

    @Override
    public List<ColumnConstraint> getForeignKeys() {
        return constraints.stream().filter(c -> c.getType() == ColumnConstraint.FOREIGN_KEY).toList();
    }

    @Override
    public boolean hasPrimaryKey() {
        // True only if some primary-key constraint lists at least one column.
        return !getPrimaryKeyColumnNames().isEmpty();
    }

    @Override
    public List<String> getPrimaryKeyColumnNames() {
        // Flattens the display column lists of every primary-key constraint, in list order.
        return constraints.stream().filter(c -> c.getType() == ColumnConstraint.PRIMARY_KEY)
                .flatMap(c -> c.getColumnDisplayList().stream()).toList();
    }

    public void setOnCommit(String onCommit) {
        this.onCommit = onCommit;
    }

    public void setExternalFile(String externalFile) {
        this.externalFile = externalFile;
    }
}
