package org.nordator.gui.browser;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.nordator.GUIUtilities;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.gui.browser.migration.MigrationPanel;
import org.nordator.localization.Bundles;
import org.nordator.log.Log;

/**
 * Popup menu of the connections tree. Built for the node selected when it shows: a connection
 * node gets its connection items, every node the items that add connections and folders.
 */
public class BrowserTreeDefaultPopupMenu extends JPopupMenu {

    public BrowserTreeDefaultPopupMenu(ConnectionsTreePanel treePanel) {
        super();
        if (treePanel.selectedNode() != null
                && treePanel.selectedNode().getUserObject() instanceof DatabaseConnection dc) {
            add(createMenuItem(bundleString("Connect"), "connect", treePanel)).setEnabled(!dc.isConnected());
            add(createMenuItem(bundleString("Disconnect"), "disconnect", treePanel)).setEnabled(dc.isConnected());
            add(createMenuItem(bundleString("EditConnection"), "editConnection", treePanel));
            addConnectionItems(treePanel);
            addSeparator();
            add(createMenuItem(bundleString("DeleteConnection"), "deleteConnection", treePanel));
            addSeparator();
        }
        add(createMenuItem(bundleString("NewConnection"), "newConnection", treePanel));
        add(createMenuItem(bundleString("NewFolder"), "newFolder", treePanel));
    }

    /**
     * The items for a connection node: the ERD designer and the migration wizard.
     */
    private void addConnectionItems(ConnectionsTreePanel treePanel) {
        add(createMenuItem(bundleString("Erd"), "openErd", treePanel));
        DatabaseConnection dc = (DatabaseConnection) treePanel.selectedNode().getUserObject();
        add(bundleString("Migration")).addActionListener(e -> MigrationPanel.open(dc));
    }

    /**
     * A menu item that calls the tree panel's public no-argument method named by the action command.
     */
    protected JMenuItem createMenuItem(String label, String actionCommand, ConnectionsTreePanel treePanel) {
        JMenuItem item = new JMenuItem(label);
        item.setActionCommand(actionCommand);
        item.addActionListener(e -> {
            try {
                treePanel.getClass().getMethod(e.getActionCommand()).invoke(treePanel);
            } catch (InvocationTargetException ex) {
                GUIUtilities.displayExceptionErrorDialog(ex.getCause().getMessage(), ex.getCause(), getClass());
            } catch (ReflectiveOperationException ex) {
                Log.error(ex.getMessage(), ex);
            }
        });
        return item;
    }

    protected String bundleString(String key) {
        return Bundles.get(BrowserTreeDefaultPopupMenu.class, key);
    }

}
