package org.nordator.database.objects.impl;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.nordator.database.metadata.MDOptions;
import org.nordator.database.objects.DatabaseColumn;
import org.nordator.database.objects.DatabaseObject;
import org.torvavex.util.SQLUtils;

/**
 * What every object of a database has: its host, kind (an index into META_TYPES), name, remarks.
 */
public abstract class AbstractDatabaseObject implements DatabaseObject {

    private final DefaultDatabaseHost host;
    private final int type;
    private final String name;
    private String remarks;
    private boolean valid = true;
    private boolean markedForReload;

    protected AbstractDatabaseObject(DefaultDatabaseHost host, int type, String name) {
        this.host = host;
        this.type = type;
        this.name = name;
    }

    /**
     * Objects whose create text is a CREATE OR ALTER are altered by it; others are dropped and
     * created again.
     */
    @Override
    public String getAlterSQLText(DatabaseObject master, MDOptions options) {
        if (master == null) {
            return null;
        }
        String masterText = master.getCreateSQLText(options);
        if (Objects.equals(masterText, getCreateSQLText(options))) {
            return null;
        }
        if (masterText != null && masterText.contains("CREATE OR ALTER ")) {
            return masterText;
        }
        return getDropSQLText(options) + "\n" + masterText;
    }

    @Override
    public String getDropSQLText(MDOptions options) {
        return "DROP " + getKeyword() + " " + getNameForQuery() + ";";
    }

    /** The word DDL names this kind with. */
    protected String getKeyword() {
        return getMetaDataKey();
    }

    /**
     * The PSQL header (what comes before AS) of executable objects, for their stubs; null for
     * the others.
     */
    public String getHeader() {
        return null;
    }

    /**
     * The CREATE OR ALTER of a procedure or function: its header, then the external engine's entry
     * point when it is external, else its PSQL code.
     */
    protected String getCreateOrAlterText(String sourceCode, String entryPoint, String engine) {
        if (isExternal()) {
            return "CREATE OR ALTER " + getHeader() + "\nEXTERNAL NAME " + SQLUtils.quote(entryPoint) + " ENGINE " + engine + ";";
        }
        return SQLUtils.psql("CREATE OR ALTER " + getHeader() + "\nAS\n" + sourceCode.trim());
    }

    /** Implemented by an external engine (UDR) rather than PSQL. */
    public boolean isExternal() {
        return false;
    }

    /** Columns of tables and views; empty for the other kinds. */
    public List<DatabaseColumn> getColumns() {
        return Collections.emptyList();
    }

    public String getNameForQuery() {
        return SQLUtils.format(name);
    }

    public DefaultDatabaseHost getMetaTagParent() {
        return host;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getMetaDataKey() {
        return META_TYPES[type];
    }

    @Override
    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /** Set when the object's details must be read again from the database. */
    public void setMarkedForReload(boolean markedForReload) {
        this.markedForReload = markedForReload;
    }

    @Override
    public String toString() {
        return name;
    }
}
