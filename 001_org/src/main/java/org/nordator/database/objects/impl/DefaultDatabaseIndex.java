/*
 * Builds the DDL for an index that no constraint owns. Callers fill the live column list or set an
 * expression, and set the unique, descending and active flags. getCreateSQLText then emits one
 * CREATE INDEX statement, followed by ALTER INDEX ... INACTIVE when the index is inactive.
 */
package org.nordator.database.objects.impl;

import java.util.ArrayList;
import java.util.List;

import org.nordator.database.metadata.MDOptions;
import org.torvavex.util.SQLUtils;

/**
 * An index (type 15) that no constraint owns: on columns or on an expression.
 */
public class DefaultDatabaseIndex extends AbstractDatabaseObject {

    private final String tableName;
    private final List<String> columns = new ArrayList<>();
    private boolean unique;
    private boolean descending;
    private boolean active = true;
    private String expression;

    public DefaultDatabaseIndex(DefaultDatabaseHost host, String name, String tableName) {
        super(host, 15, name);
        this.tableName = tableName;
    }

    @Override
    public String getCreateSQLText(MDOptions options) {
        StringBuilder sb = new StringBuilder("CREATE ");
        sb.append(unique ? "UNIQUE " : "").append(descending ? "DESCENDING " : "");
        sb.append("INDEX ").append(getNameForQuery()).append(" ON ").append(SQLUtils.format(tableName));
        // An expression takes precedence over any columns. It is wrapped in parentheses unless it
        // already starts with one, so "UPPER(NAME)" becomes COMPUTED BY (UPPER(NAME)).
        if (expression != null) {
            String source = expression.trim();
            sb.append(" COMPUTED BY ").append(source.startsWith("(") ? source : "(" + source + ")");
        } else {
            sb.append(" (").append(String.join(", ", columns.stream().map(SQLUtils::format).toList())).append(")");
        }
        sb.append(";");
        // The inactive state is set by a separate statement once the index exists.
        if (!active) {
            sb.append("\nALTER INDEX ").append(getNameForQuery()).append(" INACTIVE;");
        }
        return sb.toString();
    }

    /**
     * Returns the live list, so callers add column names to it directly.
     */
    public List<String> getIndexColumns() { return columns; }
    public void setUnique(boolean unique) { this.unique = unique; }
    public void setDescending(boolean descending) { this.descending = descending; }
    public void setActive(boolean active) { this.active = active; }
    public void setExpression(String expression) { this.expression = expression; }
}
