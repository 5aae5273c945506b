package org.nordator.gui.browser.migration;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;

import org.nordator.database.connection.DatabaseConnection;
import org.nordator.gui.BaseDialog;
import org.nordator.localization.Bundles;
import org.torvavex.swing.wizard.WizardProcessPanel;

/**
 * Main migration panel.
 */
public class MigrationPanel extends WizardProcessPanel {

    /**
     * Title of the migration dialog.
     */
    public static final String TITLE = Bundles.get(MigrationPanel.class, "title");

    /**
     * Migration process model.
     */
    private final transient MigrationStageModel stagesModel;

    /**
     * Parent dialog used by this panel.
     */
    private final BaseDialog parentDialog;

    /**
     * Constructs the migration dialog using the specified connection.
     *
     * @param dialog     a parent dialog, its finish action is supplied by this panel
     * @param dc         if dialog opened for an existing connection, then its passed here, null otherwise
     */
    public MigrationPanel(BaseDialog dialog, DatabaseConnection dc) {
        // Every stage is built up front around one shared MigrationData, so later stages read what
        // earlier ones stored.
        stagesModel = buildModel(dc);
        parentDialog = dialog;
        setModel(stagesModel);
        // Matches the model, which refuses to go back because stages are not undone.
        disableBackButton();
        prepare();
    }

    /**
     * Opens the migration wizard in a modal dialog.
     *
     * @param dc the connection to migrate, null to let the user choose one
     */
    public static void open(DatabaseConnection dc) {
        BaseDialog dialog = new BaseDialog(TITLE, true);
        dialog.addDisplayComponent(new MigrationPanel(dialog, dc));
        dialog.display();
    }

    /**
     * Builds the stages model for this migration process.
     *
     * @param dc already selected connection if this stage was opened with one (can be null)
     * @return model for the stages
     */
    private MigrationStageModel buildModel(DatabaseConnection dc) {
        MigrationData migrationData = new MigrationData();
        var stages = List.<JPanel>of(new MSSelectConnection(migrationData, dc),
                                     new MSExtractMetadata(migrationData),
                                     new MSCreateDatabase(migrationData),
                                     new MSRestoreMetadata(migrationData),
                                     new MSTransferData(migrationData),
                                     new MSRestoreConstraints(migrationData));
        return new MigrationStageModel(stages);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The same size is used as preferred and minimum, so the dialog cannot shrink below
        // 800x400.
        Dimension size = new Dimension(800, 400);
        setPreferredSize(size);
        setMinimumSize(size);
    }

    @Override
    protected void next() {
        super.next();
        // The Finish button is shown only on the last stage.
        showFinishButton(stagesModel.isLastStage());
        // Sends the dialog's finish action to the model, which asks the current stage to interrupt
        // and reports whether it did.
        parentDialog.setFinishedSupplier(stagesModel::finished);
    }

    @Override
    public void cancel() {
        parentDialog.finished();
    }

}
