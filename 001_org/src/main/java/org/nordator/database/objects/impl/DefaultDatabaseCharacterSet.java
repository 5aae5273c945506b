/*
 * Describes a server character set as read from RDB$CHARACTER_SETS: its id, bytes per character,
 * default collation, function name and the names of its collations. It produces no create or drop
 * statement.
 */
package org.nordator.database.objects.impl;

import java.util.List;

import org.nordator.database.metadata.MDOptions;

/**
 * A character set (type 19) of the server; never generated.
 */
public class DefaultDatabaseCharacterSet extends AbstractDatabaseObject {

    /**
     * Filled by setters after construction; collations stays null until setCollations is called.
     */
    private int id;
    private int bytesPerCharacter;
    private String defaultCollation;
    private String functionName;
    private List<String> collations;

    public DefaultDatabaseCharacterSet(DefaultDatabaseHost host, String name) {
        super(host, 19, name);
    }

    @Override
    public String getCreateSQLText(MDOptions options) {
        // Returning null here and for the drop leaves this object without any generated statement.
        return null;
    }

    @Override
    public String getDropSQLText(MDOptions options) {
        return null;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getBytesPerCharacter() { return bytesPerCharacter; }
    public void setBytesPerCharacter(int bytesPerCharacter) { this.bytesPerCharacter = bytesPerCharacter; }
    public String getDefaultCollation() { return defaultCollation; }
    public void setDefaultCollation(String defaultCollation) { this.defaultCollation = defaultCollation; }
    public String getFunctionName() { return functionName; }
    public void setFunctionName(String functionName) { this.functionName = functionName; }
    public List<String> getCollations() { return collations; }
    public void setCollations(List<String> collations) { this.collations = collations; }
}
