/*
 * Scripts an exception and its message as one CREATE OR ALTER EXCEPTION statement.
 */
package org.nordator.database.objects.impl;

import org.nordator.database.metadata.MDOptions;
import org.torvavex.util.SQLUtils;

/**
 * An exception (type 11) and its message.
 */
public class DefaultDatabaseException extends AbstractDatabaseObject {

    private final String message;

    public DefaultDatabaseException(DefaultDatabaseHost host, String name, String message) {
        super(host, 11, name);
        this.message = message;
    }

    @Override
    public String getCreateSQLText(MDOptions options) {
        // The message goes through SQLUtils.quote. CREATE OR ALTER lets the same script run
        // whether or not the exception exists.
        return "CREATE OR ALTER EXCEPTION " + getNameForQuery() + " " + SQLUtils.quote(message) + ";";
    }
}
