/*
 * Scripts a domain from a column description carrying its type, default, NOT NULL, check and
 * collation. It also works out one ALTER DOMAIN statement that turns this domain into a master
 * domain.
 */
package org.nordator.database.objects.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.nordator.database.metadata.MDOptions;
import org.nordator.database.objects.DatabaseColumn;
import org.nordator.database.objects.DatabaseObject;
import org.torvavex.util.MiscUtils;

/**
 * A domain (type 0); its type, default, NOT NULL, check and collation are described as a column.
 */
public class DefaultDatabaseDomain extends AbstractDatabaseObject {

    /**
     * Built by the host from the RDB$FIELDS row, with the check source added.
     */
    private final DatabaseColumn definition;

    public DefaultDatabaseDomain(DefaultDatabaseHost host, String name, DatabaseColumn definition) {
        super(host, 0, name);
        this.definition = definition;
    }

    @Override
    public String getCreateSQLText(MDOptions options) {
        return "CREATE DOMAIN " + getNameForQuery() + " AS " + definition.getDefinition() + ";";
    }

    /**
     * Changes its default, NOT NULL, check and type in place, since columns may use it; any other
     * difference (a collation) is left to the drop and create.
     */
    @Override
    public String getAlterSQLText(DatabaseObject master, MDOptions options) {
        // A master of another class gives no alter at all.
        if (!(master instanceof DefaultDatabaseDomain domain)) {
            return null;
        }
        // The master's values are the target: each clause writes what changed holds, under this
        // domain's name.
        DatabaseColumn changed = domain.definition;
        List<String> changes = new ArrayList<>();
        if (!Objects.equals(definition.getDefaultSource(), changed.getDefaultSource())) {
            // A target default that MiscUtils.isNull accepts gives DROP DEFAULT; any other is
            // trimmed and follows SET.
            changes.add(MiscUtils.isNull(changed.getDefaultSource())
                    ? "DROP DEFAULT" : "SET " + changed.getDefaultSource().trim());
        }
        if (definition.isNotNull() != changed.isNotNull()) {
            changes.add(changed.isNotNull() ? "SET NOT NULL" : "DROP NOT NULL");
        }
        if (!Objects.equals(definition.getCheck(), changed.getCheck())) {
            // A changed check drops the old one, then adds the new. A check that only appears
            // gives just ADD, and one that only goes gives just DROP CONSTRAINT.
            if (MiscUtils.notNull(definition.getCheck())) {
                changes.add("DROP CONSTRAINT");
            }
            if (MiscUtils.notNull(changed.getCheck())) {
                changes.add("ADD " + changed.getCheck().trim());
            }
        }
        if (!definition.getTypeDefinition().equals(changed.getTypeDefinition())) {
            changes.add("TYPE " + changed.getTypeDefinition());
        }
        // The clauses join in one statement: for domain D, a target that gains NOT NULL and has
        // type INTEGER gives "ALTER DOMAIN D SET NOT NULL TYPE INTEGER;". When nothing differs, it
        // defers to the parent's alter.
        return changes.isEmpty() ? super.getAlterSQLText(master, options)
                : "ALTER DOMAIN " + getNameForQuery() + " " + String.join(" ", changes) + ";";
    }
}
