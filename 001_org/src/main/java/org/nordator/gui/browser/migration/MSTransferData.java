package org.nordator.gui.browser.migration;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.spi.DefaultStatementExecutor;
import org.nordator.database.mediators.spi.StatementExecutor;
import org.nordator.database.objects.DatabaseTable;
import org.nordator.database.objects.NamedObject;
import org.nordator.sql.DerivedQuery;
import org.torvavex.swing.util.SwingWorker;
import org.torvavex.util.MiscUtils;

/**
 * Transfers data from the master connection to the slave one.
 */
final class MSTransferData extends MigrationExecutableStagePanel {

    /**
     * Constructor.
     *
     * @param migrationData shared data of the migration process
     */
    public MSTransferData(MigrationData migrationData) {
        super(migrationData);
    }

    /**
     * Executed on the worker thread.
     */
    private void transferData() {
        // Resets the flags and clears the output before any table is read.
        markStageStarted();
        try {
            DatabaseConnection dcMaster = migrationData.getMasterConnection();
            DatabaseConnection dcSlave = migrationData.getNewConnection();
            for (NamedObject namedObject : migrationData.getTables()) {
                // Checked once per table; transferDataFromResultSet also checks between rows.
                if (stageInterrupted) {
                    throw new InterruptedException();
                }
                // Only table objects are copied; other entries in the table list are skipped.
                if (namedObject instanceof DatabaseTable databaseTable) {
                    transferData(databaseTable, dcMaster, dcSlave);
                }
            }
            // Set only when every table was copied. On interruption or error it stays false, so
            // stageFinished() will offer to rerun the stage.
            stageFinished = true;
        } catch (InterruptedException e) {
            // Thrown only after stageInterrupted was already set, so the only step left is
            // restoring the thread's interrupt flag.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            markStageInterrupted(e);
        } finally {
            // Always clears the running state, even when the loop ends with an error.
            markStageStopped();
        }
    }

    /**
     * Reads the data from the specified table on the master database and writes it into the specified table on the
     * new database.
     *
     * @param databaseTable table to be transfered
     * @param dcMaster      master connection
     * @param dcSlave       slave connection
     * @throws InterruptedException if stage interrupted during the execution
     * @throws SQLException         if SQL error occurs during the execution
     */
    private void transferData(DatabaseTable databaseTable, DatabaseConnection dcMaster, DatabaseConnection dcSlave)
            throws InterruptedException, SQLException {
        // The column list is formatted for the new connection and shared by both queries, so
        // SELECT and INSERT name the same columns in the same order.
        List<String> tableColumns = getColumnsForQuery(databaseTable, dcSlave);
        String selectQuery = getSelectQuery(databaseTable, tableColumns);
        String insertQuery = getInsertQuery(databaseTable, tableColumns);
        StatementExecutor selectExecutor = new DefaultStatementExecutor(dcMaster);
        StatementExecutor insertExecutor = new DefaultStatementExecutor(dcSlave);
        try (PreparedStatement selectStatement = selectExecutor.getPreparedStatement(selectQuery);
             PreparedStatement insertStatement = insertExecutor.getPreparedStatement(insertQuery)) {
            ResultSet resultSet = selectExecutor.execute(DerivedQuery.SELECT, selectStatement).getResultSet();
            // With no result set, nothing is inserted and no progress message is written.
            if (resultSet != null) {
                logMessage("Inserting data into " + databaseTable.getNameForQuery() + " table ...");
                transferDataFromResultSet(insertStatement, resultSet, tableColumns.size());
            }
        } finally {
            // Resources of both executors are released even if preparing or running a statement
            // fails.
            selectExecutor.releaseResources();
            insertExecutor.releaseResources();
        }
    }

    /**
     * Executed on the worker thread.
     */
    private void transferDataFromResultSet(PreparedStatement statement, ResultSet resultSet, int columnCount)
            throws InterruptedException, SQLException {
        int batchCounter = 0;
        int batchSize = 500;
        try {
            while (resultSet.next()) {
                if (stageInterrupted) {
                    throw new InterruptedException();
                }
                // JDBC indexes are 1-based. Position i in the result set and in the insert
                // statement is the same column, because both queries use one column list.
                for (int i = 1; i < columnCount + 1; i++) {
                    statement.setObject(i, resultSet.getObject(i));
                }
                statement.addBatch();
                // The batch is sent every 500 rows. For example, 1234 rows are sent as 500 at row
                // 500, 500 at row 1000, and the last 234 in the finally block.
                if (++batchCounter % batchSize == 0) {
                    statement.executeBatch();
                }
            }
        } finally {
            // This also runs when the loop ends with an exception, so rows already added to the
            // batch are sent before the exception propagates.
            statement.executeBatch();
            logMessage("Inserted " + batchCounter + " rows.");
        }
    }

    /**
     * Retrieves a list of column names formatted for queries.
     * Takes into account the quoting setup of the specified connection.
     *
     * @param databaseTable columns of this table will be selected
     * @param dc            connection used for formatting the column names
     * @return a list of column names formatted for queries
     */
    private static List<String> getColumnsForQuery(DatabaseTable databaseTable, DatabaseConnection dc) {
        // Columns with dimensions or a computed source are left out, so they are neither read from
        // the master nor written to the new table.
        return databaseTable.getColumns()
                            .stream()
                            .filter(column -> MiscUtils.isEmpty(column.getDimensions()))
                            .filter(column -> MiscUtils.isNull(column.getComputedSource()))
                            .map(column -> MiscUtils.getFormattedObject(column.getName(), dc))
                            .toList();
    }

    /**
     * Creates the select statement for the data to be transfered.
     *
     * @param databaseTable columns from this table will be selected
     * @param tableColumns  a list of columns formatted for queries
     * @return query for select
     */
    private static String getSelectQuery(DatabaseTable databaseTable, List<String> tableColumns) {
        return String.format("SELECT %s FROM %s;", String.join(",", tableColumns), databaseTable.getNameForQuery());
    }

    /**
     * Creates the insert statement using the {@link PreparedStatement} so the data can be inserted into the table.
     *
     * @param databaseTable data will be inserted into this table
     * @param tableColumns  a list of columns formatted for queries
     * @return query for insert
     */
    private static String getInsertQuery(DatabaseTable databaseTable, List<String> tableColumns) {
        return String.format("INSERT INTO %s (%s) VALUES (%s);",
                             databaseTable.getNameForQuery(),
                             String.join(",", tableColumns),
                             String.join(",", Collections.nCopies(tableColumns.size(), "?")));
    }

    @Override
    protected void startWorker() {
        String workerName = "[migration] transferring data";
        // Runs transferData on a background worker so the GUI stays responsive during the copy.
        SwingWorker.run(workerName, this::transferData);
    }

    @Override
    protected String getStageName() {
        return "stage.transfer-data";
    }

}
