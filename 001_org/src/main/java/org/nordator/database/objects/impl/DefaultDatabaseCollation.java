/*
 * Rebuilds the CREATE COLLATION statement of a user-defined collation from its character set, base
 * collation, attribute bits and specific-attributes text.
 */
package org.nordator.database.objects.impl;

import org.nordator.database.metadata.MDOptions;
import org.torvavex.util.MiscUtils;
import org.torvavex.util.SQLUtils;

/**
 * A collation (type 18) made in the database from a base collation.
 */
public class DefaultDatabaseCollation extends AbstractDatabaseObject {

    private final String characterSet;
    private final String baseCollation;
    /**
     * Bit flags read by getCreateSQLText: 1 writes PAD SPACE (NO PAD when clear), 2 CASE
     * INSENSITIVE, 4 ACCENT INSENSITIVE; attributes 3 gives " PAD SPACE CASE INSENSITIVE".
     */
    private final int attributes;
    private final String specificAttributes;

    public DefaultDatabaseCollation(DefaultDatabaseHost host, String name, String characterSet,
            String baseCollation, int attributes, String specificAttributes) {
        super(host, 18, name);
        this.characterSet = characterSet;
        this.baseCollation = baseCollation;
        this.attributes = attributes;
        this.specificAttributes = specificAttributes;
    }

    /** The COLL-VERSION attribute is the server's own and is left out. */
    @Override
    public String getCreateSQLText(MDOptions options) {
        StringBuilder sb = new StringBuilder("CREATE COLLATION ").append(getNameForQuery())
                .append(" FOR ").append(SQLUtils.format(characterSet)).append(" FROM ");
        // Without a base collation, the FROM clause names an external collation under this
        // object's own name, quoted.
        sb.append(baseCollation != null ? SQLUtils.format(baseCollation) : "EXTERNAL (" + SQLUtils.quote(getName()) + ")");
        sb.append((attributes & 1) != 0 ? " PAD SPACE" : " NO PAD");
        sb.append((attributes & 2) != 0 ? " CASE INSENSITIVE" : "");
        sb.append((attributes & 4) != 0 ? " ACCENT INSENSITIVE" : "");
        if (MiscUtils.notNull(specificAttributes)) {
            // Removes the COLL-VERSION pair wherever it sits, then a trailing semicolon:
            // "DISABLE-COMPRESSIONS=1;COLL-VERSION=x" becomes "DISABLE-COMPRESSIONS=1". If nothing
            // is left, no attribute string is written.
            String specific = specificAttributes.replaceAll("COLL-VERSION=[^;]*;?", "").replaceAll(";$", "");
            if (!specific.isEmpty()) {
                sb.append(" ").append(SQLUtils.quote(specific));
            }
        }
        return sb.append(";").toString();
    }
}
