package org.nordator.gui.browser.migration;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

import org.nordator.localization.Bundles;
import org.torvavex.swing.util.Interruptible;

/**
 * Parent class for all of the migration stages. Provides methods that can later, after the creation, modify the
 * state of the panel.
 * Every stage supports {@link Interruptible} contract, and when it comes to the last stage, even the
 * {@code Finish} button will be replaced by contract method {@link Interruptible#interrupt()}.
 *
 * @see MigrationStageModel
 */
abstract class MigrationStagePanel extends JPanel implements Interruptible {

    /**
     * Shared data of the migration process.
     */
    protected final transient MigrationData migrationData;

    /**
     * Once the {@link #markAsLastStage()} is called, this field will be marked as {@code true}.
     * Used to differentiate between the last and non-last stages.
     */
    protected boolean markedAsLastStage = false;

    /**
     * Constructor.
     *
     * @param migrationData shared data of the migration process
     */
    protected MigrationStagePanel(MigrationData migrationData) {
        // Subclasses add their components with GridBagHelper constraints, which need a
        // GridBagLayout.
        super(new GridBagLayout());
        this.migrationData = migrationData;
    }

    /**
     * Checks if the stage was finished.
     *
     * @return {@code true} if stage is finished, {@code false} otherwise
     */
    public abstract boolean stageFinished();

    /**
     * Checks if the stage is currently running.
     *
     * @return {@code true} if the stage is currently running, {@code false} otherwise
     */
    public abstract boolean stageRunning();

    /**
     * Runs the stage.
     */
    public abstract void runStage();

    /**
     * Returns the name of the stage for i18n purposes.
     *
     * @return the name of the stage for i18n purposes
     */
    protected abstract String getStageName();

    /**
     * Returns the translation for the specified {@code key}. The key is combined of the stage name and the
     * specified key itself, and looked up in the migration message bundle.
     *
     * @param key the key to combine with the stage name
     * @param args arguments to replace the placeholders in the message (optional)
     * @return the translation for the specified {@code key}
     */
    protected final String bundle(String key, Object... args) {
        // For example, stage name "stage.transfer-data" with key "name" looks up
        // "stage.transfer-data.name".
        return Bundles.get(MigrationPanel.class, getStageName() + "." + key, args);
    }

    /**
     * Returns the translation for the specified {@code key}. The key is prefixed with the common prefix and converted
     * to the translation (message Bundle entry).
     *
     * @param key the key to search for message Bundle entry
     * @param args arguments to replace the placeholders in the message (optional)
     * @return the translation for the specified {@code key}
     */
    protected final String bundleCommon(String key, Object... args) {
        // For example, key "error.not-connected" looks up "common.error.not-connected", which
        // every stage shares.
        return Bundles.get(MigrationPanel.class, "common." + key, args);
    }

    /**
     * Marks this stage as the last one in the migration process.
     * Called by the model when the <b>Finish</b> button is clicked on the last stage.
     */
    public void markAsLastStage() {
        // Once set, the flag is never cleared.
        markedAsLastStage = true;
    }

    @Override
    public boolean interrupted() {
        // By default a stage with no background work can always be closed.
        return true;
    }

    @Override
    public void interrupt() {
        // intentional blank
    }

}
