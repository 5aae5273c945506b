package org.nordator.gui.browser.migration;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.nordator.GUIUtilities;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.spi.DefaultStatementExecutor;
import org.nordator.database.mediators.spi.StatementExecutor;
import org.nordator.database.objects.impl.DefaultDatabaseHost;
import org.nordator.gui.LoggingOutputPanel;
import org.nordator.gui.WidgetFactory;
import org.nordator.gui.browser.ConnectionsTreePanel;
import org.nordator.sql.DerivedQuery;
import org.nordator.sql.QueryTokenizer;
import org.nordator.sql.SqlStatementResult;
import org.torvavex.swing.GUIUtils;
import org.torvavex.swing.layouts.GridBagHelper;
import org.torvavex.swing.util.SwingWorker;
import org.torvavex.util.MiscUtils;

/**
 * Parent class for stage panels that run some actions.
 */
abstract class MigrationExecutableStagePanel extends MigrationStagePanel {

    /**
     * Panel for producing the progress messages.
     */
    protected LoggingOutputPanel outputPanel;

    /**
     * Shows the progress in running {@link #startWorker()}.
     */
    protected JProgressBar progressBar;

    /**
     * If the user interrupted the process or the error occurred, the process is marked as {@code interrupted}.
     */
    protected boolean stageInterrupted;

    /**
     * Indicates that this stage was finished so the user can move to next stage.
     */
    protected boolean stageFinished;

    /**
     * {@code true} while this stage is running.
     */
    protected boolean stageRunning;

    /**
     * Constructor.
     *
     * @param migrationData shared data of the migration process
     */
    protected MigrationExecutableStagePanel(MigrationData migrationData) {
        super(migrationData);
        // initialize() must run before arrange(), which adds the components it creates.
        initialize();
        arrange();
    }

    /**
     * Initializes GUI components.
     */
    private void initialize() {
        outputPanel = new LoggingOutputPanel();
        progressBar = new JProgressBar();
    }

    /**
     * Arranges GUI components.
     */
    private void arrange() {
        GridBagHelper gbh = new GridBagHelper().setInsets(0, 5, 0, 5);
        add(outputPanel, gbh.xWeightMax().yWeightMax().fillBoth().spanX());
        add(progressBar, gbh.nextRow().yWeightMin());
    }

    /**
     * Writes the message into the output.
     *
     * @param message the message to write
     */
    protected final void logMessage(String message) {
        // Blocks the calling worker until the text is appended on the event thread, so messages
        // appear in the order they were logged.
        GUIUtils.invokeAndWait(() -> outputPanel.append(message));
    }

    /**
     * Appends the message showing the query formatted on several lines.
     *
     * @param message query to write on the output
     */
    protected final void logQuery(String message) {
        GUIUtils.invokeAndWait(() -> outputPanel.appendActionFixedWidth(message));
    }

    /**
     * Logs the error message into the output.
     *
     * @param message the message to write
     */
    protected final void logError(String message) {
        GUIUtils.invokeAndWait(() -> outputPanel.appendError(message));
    }

    /**
     * Removes the new connection.
     */
    protected final void dropConnection() {
        DatabaseConnection connection = migrationData.getNewConnection();
        ConnectionsTreePanel.deleteConnection(connection, true);
        // The connection is removed from the tree before its database is dropped through the host.
        DefaultDatabaseHost.from(connection).drop();
    }

    /**
     * Recycles the new connection.
     */
    protected final void recycleConnection() {
        DatabaseConnection connection = migrationData.getNewConnection();
        ConnectionsTreePanel.recycleConnection(connection);
    }

    /**
     * Logs the error and marks this stage as {@code interrupted}.
     *
     * @param exception interruption exception
     */
    protected final void markStageInterrupted(Exception exception) {
        // The flag is set first, so worker loops that check it stop at their next check.
        stageInterrupted = true;
        String message = bundle("error.sql-execution", exception.getMessage());
        GUIUtilities.displayExceptionErrorDialog(message, exception, getClass());
        logError("Error executing statement:\n" + exception.getMessage());
    }

    /**
     * Prepares GUI and the stage state for running the worker.
     */
    protected final void markStageStarted() {
        progressBar.setIndeterminate(true);
        // Clearing the flags here lets the same stage be rerun after an interruption or error.
        stageInterrupted = false;
        stageFinished = false;
        stageRunning = true;
        outputPanel.clear();
    }

    /**
     * Resets GUI and the stage state after the worker stopped.
     */
    protected final void markStageStopped() {
        progressBar.setIndeterminate(false);
        stageRunning = false;
    }

    /**
     * Starts the SwingWorker object.
     */
    protected abstract void startWorker();

    @Override
    public boolean stageFinished() {
        // While the worker runs, the user gets a warning and cannot leave the stage.
        if (stageRunning()) {
            return false;
        }
        if (!stageFinished) {
            // If the user agrees, the stage is rerun. The method still returns false, so the
            // wizard stays on this stage until a later check sees the stage finished.
            int result = GUIUtilities.displayWarningYesNoMessage(bundle("warning.not-finished"));
            if (result == JOptionPane.YES_OPTION) {
                runStage();
            }
            return false;
        }
        // Clears the resume point so the next stage reads its query list from the first entry.
        migrationData.setInterruptedQueryIndex(0);
        return true;
    }

    @Override
    public boolean stageRunning() {
        if (stageRunning) {
            GUIUtilities.displayWarningMessage(bundle("warning.stage-running"));
            return true;
        }
        return false;
    }

    @Override
    public void runStage() {
        // Guards against starting a second worker while one is still running.
        if (!stageRunning) {
            GUIUtils.invokeLater(this::startWorker);
        }
    }

    @Override
    public boolean interrupted() {
        // The dialog may close either after a real interruption or after the last stage finished
        // and Finish was pressed.
        return stageInterrupted || markedAsLastStage && stageFinished;
    }

    @Override
    public void interrupt() {
        // Pressing Finish on a completed last stage closes without the cancel confirmation and
        // without offering to drop the database.
        if (markedAsLastStage && stageFinished) {
            stageInterrupted = true;
            return;
        }
        String bundleText = bundleCommon("check.drop-db", migrationData.getNewConnection().getSource());
        JCheckBox dropDbCheck = WidgetFactory.createCheckBox("dropDbCheck", bundleText);
        int result = GUIUtilities.displayConfirmDialog(bundleCommon("confirm.cancel"), dropDbCheck);
        // If the user declines, stageInterrupted is left as it was, so interrupted() can stay
        // false and the dialog stays open.
        if (result == JOptionPane.YES_OPTION) {
            stageInterrupted = true;
            if (dropDbCheck.isSelected()) {
                String workerName = "[migration] aborting migration";
                // Dropping runs on a worker thread, off the event thread.
                SwingWorker.run(workerName, this::dropConnection);
            }
        }
    }

    /**
     * Executes DDL statements one after the other on the specified connection.
     */
    protected final class ScriptRunner {

        /**
         * Used for SQL execution.
         */
        private final StatementExecutor executor;

        /**
         * Construct, setup the specified connection for SQL executions.
         */
        ScriptRunner(DatabaseConnection dc) {
            executor = new DefaultStatementExecutor();
            executor.setDatabaseConnection(dc);
        }

        /**
         * Executes all the statements one after the other.
         *
         * @param queries list of queries, each string may contain multiple SQL statements
         * @throws InterruptedException if stage interrupted
         * @throws SQLException         if SQL error occurs
         */
        void execute(List<String> queries) throws InterruptedException, SQLException {
            // queryCounter numbers single statements across all entries; listCounter counts whole
            // entries that have been completed, the ones a resume skips included.
            int queryCounter = 1;
            int listCounter = migrationData.getInterruptedQueryIndex() + 1;
            for (String queryText : queries) {
                int startIndex = 0;
                QueryTokenizer tokenizer = new QueryTokenizer();
                tokenizer.extractTokens(queryText);
                // One entry may hold several statements separated by ";". Each pass runs the first
                // statement and keeps the rest of the script until nothing is left.
                while (MiscUtils.notNull(queryText)) {
                    if (stageInterrupted) {
                        throw new InterruptedException();
                    }
                    QueryTokenizer.QueryTokenized queryTokenized =
                            tokenizer.tokenizeFirstQuery(queryText, queryText.toLowerCase(), startIndex, ";");
                    startIndex = queryTokenized.startIndex;
                    queryText = queryTokenized.script;
                    logMessage("Executing query " + queryCounter++ + ":");
                    execute(queryTokenized.query);
                }
                // Recorded only after every statement of the entry has run. For example, an error
                // in the third entry leaves the index at 2, so a resume skips the first two
                // entries.
                migrationData.setInterruptedQueryIndex(listCounter++);
            }
        }

        /**
         * Executes the single derived query using the prepared statement.
         *
         * @param derivedQuery query to execute
         * @throws SQLException if error occurs while executing the query
         */
        private void execute(DerivedQuery derivedQuery) throws SQLException {
            String queryText = MiscUtils.trim(derivedQuery.getDerivedQuery());
            logQuery(queryText);
            try (PreparedStatement statement = executor.getPreparedStatement(queryText)) {
                SqlStatementResult result = executor.execute(derivedQuery.getQueryType(), statement);
                // A result flagged as interrupted is not rethrown; any other failure aborts the
                // script.
                if (result.isException() && !result.isInterrupted()) {
                    throw result.getSqlException();
                }
            }
        }

    }

}
