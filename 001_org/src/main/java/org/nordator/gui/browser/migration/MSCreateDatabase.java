package org.nordator.gui.browser.migration;

import javax.swing.JPanel;

import org.nordator.GUIUtilities;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.ConnectionMediator;
import org.nordator.gui.MainFrame;
import org.nordator.gui.WidgetFactory;
import org.nordator.gui.browser.connection.SelectConnectionPanel;
import org.torvavex.jdbc.DataSourceException;
import org.torvavex.swing.layouts.GridBagHelper;
import org.torvavex.util.MiscUtils;

/**
 * Third migration stage, creates the new database and connects to it.
 */
final class MSCreateDatabase extends MigrationStagePanel {

    /**
     * The panel with the new database's file and connection fields.
     */
    private final SelectConnectionPanel connectionPanel;

    /**
     * Constructor.
     *
     * @param migrationData shared data of the migration process
     */
    public MSCreateDatabase(MigrationData migrationData) {
        super(migrationData);
        connectionPanel = WidgetFactory.createConnectionPanel(4);
        GridBagHelper gbh = new GridBagHelper().setInsets(0, 5, 0, 5).fillBoth();
        add(connectionPanel, gbh.yWeightMin().spanX());
        add(new JPanel(), gbh.nextRow().yWeightMax().spanY());
    }

    /**
     * Creates the database of the connection on its server, with the connection's character set
     * as its default, and connects to it.
     *
     * @return {@code true} if connected, {@code false} after telling the user the error
     */
    private boolean databaseCreated(DatabaseConnection dc) {
        dc.getConnectionProperties().setProperty("createDatabaseIfNotExist", "true");
        if (MiscUtils.notNull(dc.getCharset())) {
            dc.getConnectionProperties().setProperty("set_db_charset", dc.getCharset());
        }
        try {
            ConnectionMediator.connect(dc);
            return true;
        } catch (DataSourceException e) {
            GUIUtilities.displayExceptionErrorDialog(bundle("error.create", e.getMessage()), e, MSCreateDatabase.class);
            return false;
        }
    }

    @Override
    public boolean stageFinished() {
        if (connectionPanel.fieldsValid() && databaseCreated(connectionPanel.getConnection())) {
            migrationData.setNewConnection(connectionPanel.getConnection());
            // Shown in the browser, from which cancelling with drop removes it again.
            if (GUIUtilities.getParentFrame() instanceof MainFrame frame) {
                frame.getTreePanel().addConnection(migrationData.getNewConnection());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean stageRunning() {
        return false;
    }

    /**
     * Offers a new database next to the master one, on the master's server and account.
     */
    @Override
    public void runStage() {
        DatabaseConnection master = migrationData.getMasterConnection();
        DatabaseConnection dc = new DatabaseConnection(bundle("connection-name", master.getName()));
        dc.setHost(master.getHost());
        dc.setPort(master.getPort());
        dc.setSource(master.getSource().replaceFirst("(\\.\\w+)?$", "_migrated$1"));
        dc.setUserName(master.getUserName());
        dc.setPassword(master.getPassword());
        dc.setCharset(master.getCharset());
        dc.setJDBCDriver(master.getJDBCDriver());
        connectionPanel.setConnection(dc);
    }

    @Override
    protected String getStageName() {
        return "stage.create-database";
    }

}
