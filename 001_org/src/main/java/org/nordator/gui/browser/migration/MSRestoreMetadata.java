package org.nordator.gui.browser.migration;

import org.torvavex.swing.util.SwingWorker;

/**
 * Creates the master database's objects on the new database.
 */
final class MSRestoreMetadata extends MigrationExecutableStagePanel {

    /**
     * Constructor.
     *
     * @param migrationData shared data of the migration process
     */
    public MSRestoreMetadata(MigrationData migrationData) {
        super(migrationData);
    }

    /**
     * Executed on the worker thread. A rerun resumes after the entries already run.
     */
    private void restoreMetadata() {
        markStageStarted();
        try {
            new ScriptRunner(migrationData.getNewConnection()).execute(migrationData.getSqlQueriesForObjects());
            stageFinished = true;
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
        SwingWorker.run("[migration] restoring metadata", this::restoreMetadata);
    }

    @Override
    protected String getStageName() {
        return "stage.restore-metadata";
    }

}
