/*
 * Runs the migration checks: it does nothing for null metadata or non-InterBase connections, and
 * otherwise converts external functions before rewriting procedure sources.
 */
package org.nordator.gui.browser.migration.validation;

import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.metadata.Metadata;

public interface Validator {

    static void validate(Metadata metadata) {
        if (metadata == null) {
            return;
        }
        DatabaseConnection connection = metadata.getConnection();
        if (connection != null && connection.isInterBase()) {
            new IBValidatorForExternalFunctions(metadata).validate();
            new IBValidatorForProcedure(metadata).validate();
        }
    }

    void validate();
}
