package org.nordator.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

import org.nordator.GUIUtilities;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.gui.browser.ConnectionsTreePanel;
import org.nordator.gui.browser.migration.MigrationPanel;
import org.nordator.gui.editor.QueryEditorPanel;
import org.nordator.localization.Bundles;
import org.nordator.swing.ModernTabbedPane;

/**
 * The application's one window: the connections browser on the left, the screens as tabs on the
 * right and the menu bar.
 */
public final class MainFrame extends JFrame {

    private static MainFrame instance;

    private final ConnectionsTreePanel treePanel;
    private final ModernTabbedPane tabbedPane;

    public MainFrame() {
        super("RDBExpert");
        instance = this;
        treePanel = new ConnectionsTreePanel();
        tabbedPane = WidgetFactory.createTabbedPane();

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, tabbedPane);
        splitPane.setDividerLocation(280);
        getContentPane().add(splitPane, BorderLayout.CENTER);
        setJMenuBar(createMenuBar());

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setSize(new Dimension(1200, 800));
        setLocationRelativeTo(null);
    }

    /** The one main frame, null until it is built. */
    public static MainFrame getInstance() {
        return instance;
    }

    public ConnectionsTreePanel getTreePanel() {
        return treePanel;
    }

    public ModernTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    /**
     * Opens the component as a tab and selects it. A tab with the same title is replaced, so
     * opening a screen again shows its fresh state once.
     */
    public void addTab(String title, Component component) {
        int index = tabbedPane.indexOfTab(title);
        if (index > -1) {
            tabbedPane.removeTabAt(index);
        }
        tabbedPane.addTab(title, component);
        tabbedPane.setSelectedComponent(component);
    }

    private JMenuBar createMenuBar() {
        JMenu fileMenu = new JMenu(Bundles.get(MainFrame.class, "file"));
        fileMenu.add(menuItem("newConnection", () -> treePanel.newConnection()));
        fileMenu.add(menuItem("newFolder", () -> treePanel.newFolder()));
        fileMenu.addSeparator();
        fileMenu.add(menuItem("exit", () -> System.exit(0)));

        JMenu toolsMenu = new JMenu(Bundles.get(MainFrame.class, "tools"));
        addToolsMenuItems(toolsMenu);

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(toolsMenu);
        return menuBar;
    }

    /**
     * The Tools menu's items: the query editor, the ERD designer and the migration wizard.
     */
    private void addToolsMenuItems(JMenu toolsMenu) {
        toolsMenu.add(menuItem("queryEditor", this::openQueryEditor));
        toolsMenu.add(menuItem("erd", () -> treePanel.openErd()));
        toolsMenu.add(menuItem("migration", () -> MigrationPanel.open(null)));
    }

    /** Opens a query editor for the connection selected in the browser (or above the selected node). */
    private void openQueryEditor() {
        DatabaseConnection dc = treePanel.selectedConnectedConnection();
        if (dc == null) {
            GUIUtilities.displayWarningMessage(Bundles.get(MainFrame.class, "queryEditor.noConnection"));
            return;
        }
        QueryEditorPanel panel = new QueryEditorPanel(dc);
        addTab(panel.getTitle(), panel);
    }

    private JMenuItem menuItem(String key, Runnable action) {
        JMenuItem item = new JMenuItem(Bundles.get(MainFrame.class, key));
        item.addActionListener(e -> action.run());
        return item;
    }

}
