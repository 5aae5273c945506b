package org.nordator.gui.browser.migration;

import java.util.ArrayList;

import org.nordator.database.metadata.MDOptions;
import org.nordator.database.metadata.Metadata;
import org.nordator.database.metadata.generate.MDSqlGenerator;
import org.nordator.database.metadata.util.MDController;
import org.nordator.database.objects.impl.DefaultDatabaseHost;
import org.nordator.gui.browser.migration.validation.Validator;
import org.torvavex.swing.util.SwingWorker;

/**
 * Second migration stage, reads the master database's objects and generates the DDL that
 * recreates them.
 */
final class MSExtractMetadata extends MigrationExecutableStagePanel {

    /**
     * Constructor.
     *
     * @param migrationData shared data of the migration process
     */
    public MSExtractMetadata(MigrationData migrationData) {
        super(migrationData);
    }

    /**
     * Executed on the worker thread.
     */
    private void extractMetadata() {
        markStageStarted();
        try {
            logMessage("Loading the metadata of " + migrationData.getMasterConnection().getSource() + " ...");
            Metadata metadata = DefaultDatabaseHost.from(migrationData.getMasterConnection()).loadMetadata();
            Validator.validate(metadata);
            MDSqlGenerator generator = MDSqlGenerator.create(metadata, new MDOptions(), new MDController() {
                @Override
                public void info(String message) {
                    logMessage(message);
                }

                @Override
                public boolean isCancelled() {
                    return stageInterrupted;
                }
            });
            // The generator's lists are views its next run clears, so each is copied.
            migrationData.setSqlQueriesForObjects(new ArrayList<>(generator.objects()));
            migrationData.setSqlQueriesForConstraints(new ArrayList<>(generator.constraints()));
            migrationData.setTables(metadata.getObjects(1));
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
        SwingWorker.run("[migration] extracting metadata", this::extractMetadata);
    }

    /**
     * There is no new database yet, so cancelling stops the stage without asking to drop it.
     */
    @Override
    public void interrupt() {
        stageInterrupted = true;
    }

    @Override
    protected String getStageName() {
        return "stage.extract-metadata";
    }

}
