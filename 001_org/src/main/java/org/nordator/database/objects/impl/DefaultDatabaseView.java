/*
 * Builds the DDL for a view from its column list and its stored SELECT text.
 */
package org.nordator.database.objects.impl;

import java.util.ArrayList;
import java.util.List;

import org.nordator.database.metadata.MDOptions;
import org.nordator.database.objects.DatabaseColumn;
import org.torvavex.util.SQLUtils;

/**
 * A view (type 3): its columns and its SELECT.
 */
public class DefaultDatabaseView extends AbstractDatabaseObject {

    private final List<DatabaseColumn> columns = new ArrayList<>();
    private String source;

    public DefaultDatabaseView(DefaultDatabaseHost host, String name) {
        super(host, 3, name);
    }

    @Override
    public String getCreateSQLText(MDOptions options) {
        // Each column name goes through SQLUtils.format in list order; with no columns the list
        // part becomes an empty pair of parentheses.
        List<String> names = columns.stream().map(c -> SQLUtils.format(c.getName())).toList();
        // setSource must run before this call, or trim() throws NullPointerException; surrounding
        // whitespace is dropped and one semicolon is appended.
        return "CREATE OR ALTER VIEW " + getNameForQuery() + " (" + String.join(", ", names) + ")\nAS\n"
                + source.trim() + ";";
    }

    @Override
    public List<DatabaseColumn> getColumns() {
        return columns;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
