package org.nordator.database.objects.impl;

import org.nordator.database.metadata.MDOptions;

/**
 * An object known only by its name: a role (type 14) or a user (13, never generated).
 */
public class DefaultDatabaseObject extends AbstractDatabaseObject {

    public DefaultDatabaseObject(DefaultDatabaseHost host, int type, String name) {
        super(host, type, name);
    }

    @Override
    public String getCreateSQLText(MDOptions options) {
        return getType() == 14 ? "CREATE ROLE " + getNameForQuery() + ";" : null;
    }

    @Override
    public String getDropSQLText(MDOptions options) {
        return getType() == 14 ? super.getDropSQLText(options) : null;
    }
}
