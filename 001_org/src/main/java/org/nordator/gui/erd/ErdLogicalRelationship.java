package org.nordator.gui.erd;

import java.util.Locale;

/**
 * A relationship between two table columns that the database does not declare: one made by the
 * user (imported from JSON) or one from the system-table template.
 */
public class ErdLogicalRelationship {

    private final String name;
    private final String sourceTable;
    private final String sourceColumn;
    private final String targetTable;
    private final String targetColumn;
    private boolean template;

    public ErdLogicalRelationship(String name, String sourceTable, String sourceColumn,
            String targetTable, String targetColumn) {
        this.name = name;
        this.sourceTable = sourceTable;
        this.sourceColumn = sourceColumn;
        this.targetTable = targetTable;
        this.targetColumn = targetColumn;
    }

    /**
     * An identifier as the server stores it: a quoted one without its quotes, any other one in
     * upper case; null becomes an empty string.
     */
    static String normalize(String identifier) {
        if (identifier == null) {
            return "";
        }
        String value = identifier.trim();
        if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1).replace("\"\"", "\"");
        }
        return value.toUpperCase(Locale.ROOT);
    }

    /** Whether both link the same columns; names are not compared. */
    boolean sameRelationship(ErdLogicalRelationship other) {
        return other != null
                && normalize(sourceTable).equals(normalize(other.sourceTable))
                && normalize(sourceColumn).equals(normalize(other.sourceColumn))
                && normalize(targetTable).equals(normalize(other.targetTable))
                && normalize(targetColumn).equals(normalize(other.targetColumn));
    }

    public String getName() {
        return name;
    }

    public String getSourceTable() {
        return sourceTable;
    }

    public String getSourceColumn() {
        return sourceColumn;
    }

    public String getTargetTable() {
        return targetTable;
    }

    public String getTargetColumn() {
        return targetColumn;
    }

    public boolean isTemplate() {
        return template;
    }

    void setTemplate(boolean template) {
        this.template = template;
    }

}
