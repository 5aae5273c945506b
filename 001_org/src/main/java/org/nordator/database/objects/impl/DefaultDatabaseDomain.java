package org.nordator.database.objects.impl;

import org.nordator.database.metadata.MDOptions;
import org.nordator.database.objects.DatabaseColumn;

/**
 * A domain (type 0); its type, default, NOT NULL, check and collation are described as a column.
 */
public class DefaultDatabaseDomain extends AbstractDatabaseObject {

    private final DatabaseColumn definition;

    public DefaultDatabaseDomain(DefaultDatabaseHost host, String name, DatabaseColumn definition) {
        super(host, 0, name);
        this.definition = definition;
    }

    @Override
    public String getCreateSQLText(MDOptions options) {
        return "CREATE DOMAIN " + getNameForQuery() + " AS " + definition.getDefinition() + ";";
    }
}
