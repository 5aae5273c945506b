/*
 * Generates a package's DDL: CREATE OR ALTER PACKAGE for the header and, when a body is set,
 * RECREATE PACKAGE BODY after a ^ separator. The joined text is passed through SQLUtils.psql.
 */
package org.nordator.database.objects.impl;

import org.nordator.database.metadata.MDOptions;
import org.torvavex.util.SQLUtils;

/**
 * A package (type 6): header and body.
 */
public class DefaultDatabasePackage extends AbstractDatabaseObject {

    private String headerSource;
    private String bodySource;

    public DefaultDatabasePackage(DefaultDatabaseHost host, String name) {
        super(host, 6, name);
    }

    @Override
    public String getCreateSQLText(MDOptions options) {
        // The header source must be set before this is called; a null one throws
        // NullPointerException.
        String text = "CREATE OR ALTER PACKAGE " + getNameForQuery() + "\nAS\n" + headerSource.trim();
        if (bodySource != null) {
            text += "^\nRECREATE PACKAGE BODY " + getNameForQuery() + "\nAS\n" + bodySource.trim();
        }
        return SQLUtils.psql(text);
    }

    public void setHeaderSource(String headerSource) { this.headerSource = headerSource; }
    public void setBodySource(String bodySource) { this.bodySource = bodySource; }
}
