package org.nordator.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The outcome of one executed statement: its rows, its update count or its error.
 */
public class SqlStatementResult {

    private final ResultSet resultSet;

    private final int updateCount;

    private final SQLException sqlException;

    private final boolean interrupted;

    public SqlStatementResult(ResultSet resultSet, int updateCount) {
        this(resultSet, updateCount, null, false);
    }

    public SqlStatementResult(SQLException sqlException, boolean interrupted) {
        this(null, -1, sqlException, interrupted);
    }

    private SqlStatementResult(ResultSet resultSet, int updateCount, SQLException sqlException, boolean interrupted) {
        this.resultSet = resultSet;
        this.updateCount = updateCount;
        this.sqlException = sqlException;
        this.interrupted = interrupted;
    }

    public boolean isException() {
        return sqlException != null;
    }

    /** The statement was cancelled while it ran. */
    public boolean isInterrupted() {
        return interrupted;
    }

    public SQLException getSqlException() {
        return sqlException;
    }

    /** The rows of a query; null for other statements and errors. */
    public ResultSet getResultSet() {
        return resultSet;
    }

    /** Rows changed by the statement; -1 for a query or an error. */
    public int getUpdateCount() {
        return updateCount;
    }

}
