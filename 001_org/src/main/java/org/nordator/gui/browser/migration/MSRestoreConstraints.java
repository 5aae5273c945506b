package org.nordator.gui.browser.migration;

import org.torvavex.swing.util.SwingWorker;

/**
 * Adds the master database's constraints to the new database, once the data is in.
 */
final class MSRestoreConstraints extends MigrationExecutableStagePanel {

    /**
     * Constructor.
     *
     * @param migrationData shared data of the migration process
     */
    public MSRestoreConstraints(MigrationData migrationData) {
        super(migrationData);
    }

    /**
     * Executed on the worker thread. A rerun resumes after the entries already run.
     */
    private void restoreConstraints() {
        markStageStarted();
        try {
            new ScriptRunner(migrationData.getNewConnection()).execute(migrationData.getSqlQueriesForConstraints());
            stageFinished = true;
            // Reconnects, so the browser shows the new database as it now is.
            recycleConnection();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            markStageInterrupted(e);
        } finally {
            markStageStopped();
        }
    }

    @Override
    protected void startWorker() {
        SwingWorker.run("[migration] restoring constraints", this::restoreConstraints);
    }

    @Override
    protected String getStageName() {
        return "stage.restore-constraints";
    }

}
