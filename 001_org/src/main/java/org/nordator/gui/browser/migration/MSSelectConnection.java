package org.nordator.gui.browser.migration;

import javax.swing.JPanel;

import org.nordator.GUIUtilities;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.ConnectionMediator;
import org.nordator.gui.WidgetFactory;
import org.nordator.gui.browser.ConnectionsTreePanel;
import org.nordator.gui.browser.connection.SelectConnectionPanel;
import org.nordator.log.Log;
import org.torvavex.jdbc.DataSourceException;
import org.torvavex.swing.layouts.GridBagHelper;

/**
 * First migration stage, selects the master connection.
 */
final class MSSelectConnection extends MigrationStagePanel {

    /**
     * The panel for selecting a connection.
     */
    private SelectConnectionPanel connectionPanel;

    /**
     * Constructor.
     *
     * @param migrationData shared data of the migration process
     * @param dc            already selected connection if this stage was opened with one (can be null)
     */
    public MSSelectConnection(MigrationData migrationData, DatabaseConnection dc) {
        // initialize() must run before arrange(), because arrange() adds the connection panel that
        // initialize() creates.
        super(migrationData);
        initialize(dc);
        arrange();
    }

    /**
     * Initializes GUI components.
     *
     * @param dc the connection to select in the connection panel
     */
    private void initialize(DatabaseConnection dc) {
        connectionPanel = WidgetFactory.createConnectionPanel(4);
        // With no preselected connection, the panel keeps whatever default selection it creates.
        if (dc != null) {
            connectionPanel.setConnection(dc);
        }
    }

    /**
     * Arrange GUI components.
     */
    private void arrange() {
        GridBagHelper gbh = new GridBagHelper().setInsets(0, 5, 0, 5).fillBoth();
        // The empty filler panel below takes the extra vertical space, so the connection selector
        // stays pinned to the top.
        add(connectionPanel, gbh.yWeightMin().spanX());
        add(new JPanel(), gbh.nextRow().yWeightMax().spanY());
    }

    /**
     * Checks if the selected connection is valid and connected.
     *
     * @return {@code true} if the connection is valid and connected, {@code false} otherwise
     */
    private boolean selectedConnectionValid() {
        DatabaseConnection dbConnection = connectionPanel.getConnection();
        // An already open connection is accepted as is, with no reconnect attempt.
        if (dbConnection != null && dbConnection.isConnected()) {
            return true;
        }
        try {
            // A missing selection and a failed quiet connect are both turned into the same
            // exception, so each ends in the error dialog and log entry below and returns false.
            if (dbConnection == null || !ConnectionMediator.connectQuietly(dbConnection)) {
                throw new DataSourceException(bundleCommon("error.not-connected"));
            }
            return true;
        } catch (Exception e) {
            GUIUtilities.displayExceptionErrorDialog(e.getMessage(), e, MSSelectConnection.class,
                    ConnectionsTreePanel.hostForConnection(dbConnection));
            Log.error(e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean stageFinished() {
        // Short-circuit order matters: a connection is only attempted once the panel fields are
        // valid. The master connection is stored only when both checks pass.
        if (connectionPanel.fieldsValid() && selectedConnectionValid()) {
            DatabaseConnection dbConnection = connectionPanel.getConnection();
            migrationData.setMasterConnection(dbConnection);
            return true;
        }
        return false;
    }

    @Override
    public boolean stageRunning() {
        // This stage does no background work, so it never blocks moving to the next stage.
        return false;
    }

    @Override
    public void runStage() {
        // intentional blank
    }

    @Override
    protected String getStageName() {
        return "stage.select-connection";
    }

}
