package org.nordator.database.mediators.spi;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.nordator.database.connection.DatabaseConnection;
import org.nordator.sql.SqlStatementResult;

/**
 * Runs statements on a pooled connection of one DatabaseConnection.
 */
public interface StatementExecutor {

    void setDatabaseConnection(DatabaseConnection dc);

    /** Prepares the query on this executor's connection; released with its resources. */
    PreparedStatement getPreparedStatement(String query) throws SQLException;

    /** type is a {@link org.nordator.sql.DerivedQuery} type: SELECT (10) returns rows. */
    SqlStatementResult execute(int type, String query);

    SqlStatementResult execute(int type, PreparedStatement statement);

    /** Closes the statements and returns the connection to the pool. */
    void releaseResources();

}
