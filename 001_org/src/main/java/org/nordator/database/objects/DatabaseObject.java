package org.nordator.database.objects;

import org.nordator.database.metadata.MDOptions;

/**
 * A database object that DDL can be generated for. Each text is a script of one or more
 * statements ended by ";" (PSQL bodies inside SET TERM); null when there is nothing to run.
 */
public interface DatabaseObject extends NamedObject {

    String getCreateSQLText(MDOptions options);

    /**
     * The statements that turn this object into {@code master}; null when there is no master or
     * nothing differs.
     */
    String getAlterSQLText(DatabaseObject master, MDOptions options);

    String getDropSQLText(MDOptions options);

    String getRemarks();
}
