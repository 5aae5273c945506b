/*
 * Carries the metadata of one PSQL function argument and turns it, through getDefinition, into the
 * type text that DDL writes for it.
 */
package org.nordator.database.objects;

import org.torvavex.util.SQLUtils;

/**
 * An argument of a PSQL function; type 5 (java.sql.DatabaseMetaData.procedureColumnReturn) is the
 * returned value, type 1 an input.
 */
public class FunctionArgument {

    private final String name;
    private int dataType;
    private int position;
    private int subType;
    private int scale;
    private int size;
    private int type;
    private String sqlType;
    private String domain;
    private String defaultSource;
    private boolean notNull;

    public FunctionArgument(String name) {
        this.name = name;
    }

    /** The argument's type as DDL writes it. */
    public String getDefinition() {
        // A domain, when set, replaces the built type entirely; otherwise SQLUtils.formatType
        // builds the type from sqlType, size, scale and subType.
        String definition = domain != null ? SQLUtils.format(domain) : SQLUtils.formatType(sqlType, size, scale, subType);
        if (notNull) {
            definition += " NOT NULL";
        }
        // The default source is appended trimmed but otherwise as stored, with no DEFAULT keyword
        // added, so it must hold the whole clause. For example, domain D_ID with notNull and "
        // DEFAULT 0 " gives SQLUtils.format of D_ID followed by " NOT NULL DEFAULT 0".
        if (defaultSource != null) {
            definition += " " + defaultSource.trim();
        }
        return definition;
    }

    public String getName() { return name; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public void setPosition(int position) { this.position = position; }
    public void setSubType(int subType) { this.subType = subType; }
    public void setScale(int scale) { this.scale = scale; }
    public void setSize(int size) { this.size = size; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public void setSqlType(String sqlType) { this.sqlType = sqlType; }
    public void setDomain(String domain) { this.domain = domain; }
    public void setDefaultSource(String defaultSource) { this.defaultSource = defaultSource; }
    public void setNotNull(boolean notNull) { this.notNull = notNull; }
}
