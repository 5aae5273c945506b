/*
 * Runs SQL for one DatabaseConnection on a single pooled connection that it takes on first use and
 * keeps until released. Every statement it creates or prepares is recorded, so releaseResources
 * can close them all and then return the connection to the pool unless keepAlive is set. Switching
 * to another DatabaseConnection first releases the current connection, so later statements draw
 * from the new pool. Results and SQL errors both come back as SqlStatementResult values rather
 * than exceptions.
 */
package org.nordator.database.mediators.spi;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.ConnectionMediator;
import org.nordator.log.Log;
import org.nordator.sql.DerivedQuery;
import org.nordator.sql.SqlStatementResult;
import org.torvavex.util.MiscUtils;

/**
 * Runs statements on a connection it draws from the pool of its DatabaseConnection when first
 * needed. Errors come back inside the {@link SqlStatementResult}.
 */
public class DefaultStatementExecutor implements StatementExecutor {

    /** Firebird's error code of a cancelled operation. */
    private static final int CANCELLED = 335544794;

    private DatabaseConnection databaseConnection;

    /** Keep the connection when the resources are released. */
    private final boolean keepAlive;

    /** Names the connection of an executor that holds its own, for the log. */
    private String connectionName;

    private Connection connection;

    private final List<Statement> statements = new ArrayList<>();

    /**
     * No DatabaseConnection yet: setDatabaseConnection must be called before the first statement,
     * since connection() passes this field to ConnectionMediator.
     */
    public DefaultStatementExecutor() {
        this(null);
    }

    public DefaultStatementExecutor(DatabaseConnection dc) {
        this(dc, false);
    }

    /**
     * With keepAlive true the connection outlives releaseResources and is given back only when
     * setDatabaseConnection switches connections.
     */
    public DefaultStatementExecutor(DatabaseConnection dc, boolean keepAlive) {
        this.databaseConnection = dc;
        this.keepAlive = keepAlive;
    }

    @Override
    public void setDatabaseConnection(DatabaseConnection dc) {
        releaseConnection();
        this.databaseConnection = dc;
    }

    public void markAsIndividualConnection(String name) {
        this.connectionName = name;
    }

    @Override
    public PreparedStatement getPreparedStatement(String query) throws SQLException {
        // Unlike execute, a failure here reaches the caller as SQLException; the statement is
        // recorded so that releaseResources closes it.
        PreparedStatement statement = connection().prepareStatement(query);
        statements.add(statement);
        return statement;
    }

    @Override
    public SqlStatementResult execute(int type, String query) {
        try {
            Statement statement = connection().createStatement();
            statements.add(statement);
            // A SELECT goes through executeQuery and reports update count -1; any other type uses
            // execute, which may still return rows.
            if (type == DerivedQuery.SELECT) {
                return new SqlStatementResult(statement.executeQuery(query), -1);
            }
            return result(statement, statement.execute(query));
        } catch (SQLException e) {
            return failure(e);
        }
    }

    @Override
    public SqlStatementResult execute(int type, PreparedStatement statement) {
        try {
            if (type == DerivedQuery.SELECT) {
                return new SqlStatementResult(statement.executeQuery(), -1);
            }
            return result(statement, statement.execute());
        } catch (SQLException e) {
            return failure(e);
        }
    }

    @Override
    public void releaseResources() {
        // A close failure is only logged, so the remaining statements still get closed; the list
        // is then cleared so a later call does not close them again.
        for (Statement statement : statements) {
            try {
                statement.close();
            } catch (SQLException e) {
                Log.debug(e.getMessage(), e);
            }
        }
        statements.clear();
        if (!keepAlive) {
            releaseConnection();
        }
    }

    private Connection connection() {
        if (connection == null) {
            // getConnection also connects the DatabaseConnection when needed, so the first
            // statement may open the pool.
            connection = ConnectionMediator.getConnection(databaseConnection);
            if (MiscUtils.notNull(connectionName)) {
                Log.debug("Connection taken by " + connectionName);
            }
        }
        return connection;
    }

    private void releaseConnection() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                Log.debug(e.getMessage(), e);
            }
            // Cleared so the next statement draws a fresh connection from the pool.
            connection = null;
        }
    }

    private static SqlStatementResult result(Statement statement, boolean hasResultSet) throws SQLException {
        return hasResultSet
                ? new SqlStatementResult(statement.getResultSet(), -1)
                : new SqlStatementResult(null, statement.getUpdateCount());
    }

    private static SqlStatementResult failure(SQLException e) {
        Log.debug(e.getMessage(), e);
        // The exception is returned with a flag that is true only when its error code equals
        // CANCELLED, letting callers tell a user's cancel from a real error.
        return new SqlStatementResult(e, e.getErrorCode() == CANCELLED);
    }

}
