package org.nordator.gui.browser.migration;

import java.util.List;

import javax.swing.JPanel;

import org.torvavex.swing.wizard.DefaultWizardProcessModel;

/**
 * Migration process model.
 */
final class MigrationStageModel extends DefaultWizardProcessModel {

    /**
     * Constructs a model for the stages.
     *
     * @param panels a list of panels for the stages.
     */
    public MigrationStageModel(List<JPanel> panels) {
        // Every panel must be a MigrationStagePanel, or bundles() fails on the cast.
        super(panels, bundles(panels, "name"), bundles(panels, "title"));
    }

    /**
     * Notifies the stage panel that the user selected {@code Finish} button.
     *
     * @return {@code true} if finished, {@code false} otherwise
     */
    public boolean finished() {
        MigrationStagePanel stagePanel = getPanelAt(getSelectedIndex());
        if (isLastStage()) {
            // Must happen before interrupt(), so a finished last stage takes the path with no
            // confirmation.
            stagePanel.markAsLastStage();
        }
        stagePanel.interrupt();
        // The dialog closes only if the stage reports it was interrupted.
        return stagePanel.interrupted();
    }

    /**
     * Checks if the selected panel is the last one.
     *
     * @return {@code true} if last stage is currently selected, {@code false} otherwise
     */
    public boolean isLastStage() {
        // Indexes are 0-based, so with 6 stages the last one is index 5.
        return getSelectedIndex() == getPanels().size() - 1;
    }

    /**
     * Collects the translations of the specified key from every stage panel.
     *
     * @param panels list of the stage panels
     * @param key    the key to translate for every stage
     * @return translations of the key, one per stage
     */
    private static String[] bundles(List<JPanel> panels, String key) {
        return panels.stream()
                     .map(MigrationStagePanel.class::cast)
                     .map(msp -> msp.bundle(key))
                     .toArray(String[]::new);
    }

    /**
     * Checks if the currently selected stage was finished.
     *
     * @return {@code true} if the currently selected stage was finished, {@code false} otherwise
     */
    private boolean stageFinished() {
        return getPanelAt(getSelectedIndex()).stageFinished();
    }

    /**
     * Runs the selected stage.
     *
     * @param index index of the stage to run
     */
    private void runStageAtIndex(int index) {
        // Moving past the end runs nothing.
        if (index < getPanels().size()) {
            getPanelAt(index).runStage();
        }
    }

    @Override
    public MigrationStagePanel getPanelAt(int index) {
        return (MigrationStagePanel) super.getPanelAt(index);
    }

    @Override
    public boolean next() {
        // Short-circuit: the wizard advances only if the current stage agrees it is finished. The
        // newly selected stage then starts running on its own.
        boolean nextStageSelected = stageFinished() && super.next();
        if (nextStageSelected) {
            runStageAtIndex(getSelectedIndex());
        }
        return nextStageSelected;
    }

    @Override
    public boolean previous() {
        // Going back is never allowed, because stages write to the databases and are not undone.
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

}
