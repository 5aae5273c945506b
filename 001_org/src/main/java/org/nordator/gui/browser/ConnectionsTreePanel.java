/*
 * Keeps a tree of folders and database connections in a JTree. The tree is read from a JSON file
 * in the settings directory when the panel is built, and the whole tree is written back after each
 * change. Folders sit only directly under the hidden root. Connections sit under the root or under
 * a folder, and each records its folder's id. Connecting a connection replaces its children with
 * one node per object type, filled from the connection's host. The last panel built is held in a
 * static field, so other screens can list, recycle and delete connections through static methods,
 * which do nothing or return empty while no panel exists.
 */
package org.nordator.gui.browser;

import java.awt.BorderLayout;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.nordator.GUIUtilities;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.ConnectionMediator;
import org.nordator.database.objects.NamedObject;
import org.nordator.database.objects.impl.DefaultDatabaseCharacterSet;
import org.nordator.database.objects.impl.DefaultDatabaseHost;
import org.nordator.gui.MainFrame;
import org.nordator.gui.WidgetFactory;
import org.nordator.gui.browser.connection.SelectConnectionPanel;
import org.nordator.gui.erd.ErdViewerPanel;
import org.nordator.localization.Bundles;
import org.nordator.log.Log;
import org.nordator.util.SystemResources;
import org.torvavex.swing.GUIUtils;
import org.torvavex.util.MiscUtils;

/**
 * The connections browser: a tree of folders and connections, saved as JSON in the settings
 * folder. A connected connection shows its database's objects by type.
 */
public class ConnectionsTreePanel extends JPanel {

    /**
     * Resolved against the settings directory by settingsFile.
     */
    private static final String FILE_NAME = "connections.json";

    /** TABLESPACE, JOB, SYNONYM: a Firebird server has none, so the host loads none. */
    private static final List<Integer> TYPES_WITHOUT_LOADER = List.of(16, 17, 21);

    /**
     * One mapper both reads and writes SavedTree, so load and save agree on the JSON property
     * names.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Set by each constructor call, so the static methods act on the panel built last; null until
     * one is built.
     */
    private static ConnectionsTreePanel instance;

    /**
     * Hidden root whose children are the folders and the top-level connections.
     */
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final DefaultTreeModel model = new DefaultTreeModel(root);
    private final JTree tree;

    public ConnectionsTreePanel() {
        super(new BorderLayout());
        instance = this;
        // Connections show their name and named objects their name with trailing spaces trimmed;
        // anything else uses toString, which for a Folder is its name.
        tree = new JTree(model) {
            @Override
            public String convertValueToText(Object value, boolean selected, boolean expanded,
                                             boolean leaf, int row, boolean hasFocus) {
                Object object = ((DefaultMutableTreeNode) value).getUserObject();
                if (object instanceof DatabaseConnection dc) {
                    return dc.getName();
                }
                return object instanceof NamedObject namedObject
                        ? MiscUtils.trimEnd(namedObject.getName()) : String.valueOf(object);
            }
        };
        // Hiding the root while showing handles lets the top-level folders and connections expand
        // as if they were roots.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        // Single selection because the actions and the drag handler read just one node through
        // selectedNode.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setDragEnabled(true);
        // With DropMode.ON the drop location is a node rather than a gap between rows, which is
        // what targetNode judges.
        tree.setDropMode(DropMode.ON);
        tree.setTransferHandler(new MoveToFolderHandler());
        tree.addMouseListener(new TreeMouseHandler());
        // Every selection change tries to open a screen; only character set nodes open one.
        tree.addTreeSelectionListener(e -> openSelectedObject());
        add(new JScrollPane(tree), BorderLayout.CENTER);
        // Loading comes last, after the tree is set up; load only reloads the model and does not
        // save.
        load();
    }

    public JTree getTree() {
        return tree;
    }

    // --- static members for the other screens ---

    /** The connections of the current browser, folders' connections included. */
    public static List<DatabaseConnection> getConnections() {
        // Walks every node, so connections inside folders are included and the object nodes under
        // connected connections are skipped by the type check.
        List<DatabaseConnection> connections = new ArrayList<>();
        if (instance != null) {
            Collections.list(instance.root.depthFirstEnumeration()).forEach(node -> {
                if (((DefaultMutableTreeNode) node).getUserObject() instanceof DatabaseConnection dc) {
                    connections.add(dc);
                }
            });
        }
        return connections;
    }

    public static DefaultDatabaseHost hostForConnection(DatabaseConnection dc) {
        // Null gives null; otherwise a host is built from the connection on each call.
        return dc == null ? null : DefaultDatabaseHost.from(dc);
    }

    /**
     * Removes the connection from the browser, disconnecting it first.
     *
     * @param quietly {@code true} removes it without asking the user
     */
    public static void deleteConnection(DatabaseConnection dc, boolean quietly) {
        // findNode matches by identity, so only the instance held in the tree is found; an equal
        // copy finds nothing and nothing is removed.
        DefaultMutableTreeNode node = instance == null ? null : instance.findNode(dc);
        // quietly skips the question; if the user declines, the connection stays connected and
        // listed.
        if (node == null || (!quietly && !instance.confirm("deleteConnection.confirm", dc.getName()))) {
            return;
        }
        if (dc.isConnected()) {
            ConnectionMediator.disconnect(dc);
        }
        instance.model.removeNodeFromParent(node);
        instance.save();
    }

    /**
     * Closes and reopens the connection, so the browser shows the database's objects as they are now.
     */
    public static void recycleConnection(DatabaseConnection dc) {
        // Reconnects whatever the outcome; the result of connectQuietly decides whether the node
        // shows object types or stays empty.
        ConnectionMediator.disconnect(dc);
        boolean connected = ConnectionMediator.connectQuietly(dc);
        DefaultMutableTreeNode node = instance == null ? null : instance.findNode(dc);
        if (node != null) {
            // invokeLater runs the tree change on the event dispatch thread, whichever thread
            // called this.
            SwingUtilities.invokeLater(() -> instance.showObjects(node, connected ? dc : null));
        }
    }

    /** The table, global temporary table or view of the connection's database with that name. */
    public static NamedObject getTableOrViewFromHost(DatabaseConnection dc, String name) {
        // Types are searched in order (tables, then global temporary tables, then views), and the
        // first match wins, so a table hides a view of the same name. Only the object's name is
        // trimmed, so a name argument of "T " never matches.
        DefaultDatabaseHost host = DefaultDatabaseHost.from(dc);
        // META_TYPES 1, 2, 3: TABLE, GLOBAL TEMPORARY, VIEW
        for (int type : new int[]{1, 2, 3}) {
            for (NamedObject object : host.getDatabaseObjectsForMetaTag(NamedObject.META_TYPES[type])) {
                if (MiscUtils.trimEnd(object.getName()).equals(name)) {
                    return object;
                }
            }
        }
        return null;
    }

    // --- actions, named by string in the popup menus ---

    public void connect() {
        DefaultMutableTreeNode node = selectedNode();
        // Nothing happens for no selection, a folder, an object node or an already connected
        // connection.
        if (node == null || !(node.getUserObject() instanceof DatabaseConnection dc) || dc.isConnected()) {
            return;
        }
        try {
            ConnectionMediator.connect(dc);
            // Runs only after connect returns; on an exception the children stay as they were and
            // an error dialog shows.
            showObjects(node, dc);
        } catch (Exception e) {
            GUIUtilities.displayExceptionErrorDialog(e.getMessage(), e, getClass());
        }
    }

    public void disconnect() {
        DefaultMutableTreeNode node = selectedNode();
        if (node != null && node.getUserObject() instanceof DatabaseConnection dc) {
            ConnectionMediator.disconnect(dc);
            // A null connection clears the children, leaving an empty connection node.
            showObjects(node, null);
        }
    }

    public void newConnection() {
        // These values only fill the dialog; the user can change them before OK.
        DatabaseConnection dc = new DatabaseConnection();
        dc.setHost("localhost");
        dc.setPort("3050");
        dc.setUserName("SYSDBA");
        dc.setCharset("UTF8");
        // The dialog returns whichever connection is chosen in its combo, which may be a saved one
        // rather than this new object, hence the findNode check below.
        dc = editInDialog(dc, "newConnection");
        // The folder comes from the selection. Example: a selected connection inside folder F
        // gives its parent F and F's id. A top-level connection gives the root, whose user object
        // is null, so the folder id is null. An object-type node gives its connection, also null.
        if (dc != null && findNode(dc) == null) {
            DefaultMutableTreeNode node = selectedNode();
            if (node != null && !(node.getUserObject() instanceof Folder)) {
                node = (DefaultMutableTreeNode) node.getParent();
            }
            dc.setFolderId(node != null && node.getUserObject() instanceof Folder folder ? folder.id : null);
            addConnection(dc);
        } else if (dc != null) {
            model.nodeChanged(findNode(dc));
            save();
        }
    }

    public void editConnection() {
        DefaultMutableTreeNode node = selectedNode();
        if (node != null && node.getUserObject() instanceof DatabaseConnection dc
                && editInDialog(dc, "editConnection") != null) {
            model.nodeChanged(node);
            save();
        }
    }

    public void newFolder() {
        String name = JOptionPane.showInputDialog(this, bundleString("folderName"));
        // Cancelling yields null; the name is trimmed only after this check.
        if (!MiscUtils.isNull(name)) {
            addFolder(name.trim());
        }
    }

    public void renameFolder() {
        DefaultMutableTreeNode node = selectedNode();
        if (node != null && node.getUserObject() instanceof Folder folder) {
            // This overload returns Object, and with no selection values it is the typed text; the
            // field starts with the current name.
            String name = (String) JOptionPane.showInputDialog(this, bundleString("folderName"),
                    bundleString("renameFolder"), JOptionPane.QUESTION_MESSAGE, null, null, folder.name);
            if (!MiscUtils.isNull(name)) {
                folder.name = name.trim();
                model.nodeChanged(node);
                save();
            }
        }
    }

    /**
     * Deletes the selected connection or folder; a deleted folder's connections move to the top level.
     */
    public void deleteConnection() {
        DefaultMutableTreeNode node = selectedNode();
        if (node == null) {
            return;
        }
        if (node.getUserObject() instanceof DatabaseConnection dc) {
            deleteConnection(dc, false);
        } else if (node.getUserObject() instanceof Folder folder
                && confirm("deleteFolder.confirm", folder.name)) {
            // root.add detaches the child from the folder, so getFirstChild reaches the next one
            // and the loop ends once the folder is empty. Clearing the folder id makes the
            // connection load at the top level.
            while (node.getChildCount() > 0) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getFirstChild();
                ((DatabaseConnection) child.getUserObject()).setFolderId(null);
                root.add(child);
            }
            root.remove(node);
            // The nodes were changed directly, without model events, so the whole model is
            // reloaded to redraw the tree.
            model.reload();
            save();
        }
    }

    // --- tree contents ---

    public void addConnection(DatabaseConnection dc) {
        DefaultMutableTreeNode parent = root;
        // Only the root's children can be folders. A null or unknown folder id matches none of
        // them, so the connection goes under the root.
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
            if (child.getUserObject() instanceof Folder folder && folder.id.equals(dc.getFolderId())) {
                parent = child;
            }
        }
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(dc);
        // insertNodeInto fires the insert event, so the tree shows the node without a reload.
        model.insertNodeInto(node, parent, parent.getChildCount());
        tree.scrollPathToVisible(new TreePath(node.getPath()));
        save();
    }

    public Folder addFolder(String name) {
        // The field initializer gives the folder a fresh UUID; it is added after the root's last
        // child.
        Folder folder = new Folder();
        folder.name = name;
        model.insertNodeInto(new DefaultMutableTreeNode(folder), root, root.getChildCount());
        save();
        return folder;
    }

    /** Puts a node per object type of the connection's database under its node; none for null. */
    private void showObjects(DefaultMutableTreeNode node, DatabaseConnection dc) {
        // Old children are cleared first, so reconnecting replaces the type nodes instead of
        // adding a second set.
        node.removeAllChildren();
        if (dc != null) {
            DefaultDatabaseHost host = DefaultDatabaseHost.from(dc);
            // The int index is boxed for contains, so the match is by value. A type node is added
            // even when it has no objects, and each object node is created as a leaf.
            for (int type = 0; type < NamedObject.META_TYPES.length; type++) {
                if (!TYPES_WITHOUT_LOADER.contains(type)) {
                    DefaultMutableTreeNode typeNode = new DefaultMutableTreeNode(NamedObject.META_TYPES[type]);
                    host.getDatabaseObjectsForMetaTag(NamedObject.META_TYPES[type]).forEach(
                            object -> typeNode.add(new DefaultMutableTreeNode(object, false)));
                    node.add(typeNode);
                }
            }
        }
        // The children were changed directly on the node, so the model must be told that its
        // structure changed.
        model.nodeStructureChanged(node);
        tree.expandPath(new TreePath(node.getPath()));
    }

    /** Opens the ERD designer on the tables and views of the connected connection at or above the selected node. */
    public void openErd() {
        DatabaseConnection dc = selectedConnectedConnection();
        if (dc == null) {
            GUIUtilities.displayWarningMessage(bundleString("erdNoConnection"));
            return;
        }
        List<String> names = new ArrayList<>();
        // These are the same three types as in getTableOrViewFromHost, but the names are collected
        // untrimmed, in type order.
        for (int type : new int[]{1, 2, 3}) {
            hostForConnection(dc).getDatabaseObjectsForMetaTag(NamedObject.META_TYPES[type])
                    .forEach(object -> names.add(object.getName()));
        }
        MainFrame.getInstance().addTab(Bundles.get(ConnectionsTreePanel.class, "erdTitle", dc.getName()),
                new ErdViewerPanel(dc, names));
    }

    /** The connected connection at or above the selected node; null when there is none. */
    public DatabaseConnection selectedConnectedConnection() {
        TreePath path = tree.getSelectionPath();
        // The path runs from the root downward; the first connected connection on it wins, and no
        // selection gives an empty array and null.
        for (Object node : path != null ? path.getPath() : new Object[0]) {
            if (((DefaultMutableTreeNode) node).getUserObject() instanceof DatabaseConnection dc && dc.isConnected()) {
                return dc;
            }
        }
        return null;
    }

    /** Opens the selected object's screen as a tab of the main frame: character sets for now. */
    private void openSelectedObject() {
        DefaultMutableTreeNode node = selectedNode();
        // While MainFrame.getInstance returns null, selecting a character set opens nothing.
        if (node != null && node.getUserObject() instanceof DefaultDatabaseCharacterSet charset
                && MainFrame.getInstance() != null) {
            CharacterSetPanel panel = new CharacterSetPanel();
            panel.setValues(charset);
            MainFrame.getInstance().addTab(MiscUtils.trimEnd(charset.getName()), panel);
        }
    }

    private DatabaseConnection editInDialog(DatabaseConnection dc, String titleKey) {
        SelectConnectionPanel panel = WidgetFactory.createConnectionPanel(5);
        panel.setConnection(dc);
        // The dialog reopens for as long as OK is pressed with invalid fields (fieldsValid shows
        // why); Cancel or closing returns null. The same panel is reused, so typed values stay.
        while (JOptionPane.showConfirmDialog(this, panel, bundleString(titleKey),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            if (panel.fieldsValid()) {
                return panel.getConnection();
            }
        }
        return null;
    }

    private boolean confirm(String key, String name) {
        // Only Yes counts; No or closing the dialog gives false.
        return GUIUtilities.displayWarningYesNoMessage(bundleString(key, name)) == JOptionPane.YES_OPTION;
    }

    DefaultMutableTreeNode selectedNode() {
        TreePath path = tree.getSelectionPath();
        return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    private DefaultMutableTreeNode findNode(DatabaseConnection dc) {
        // Compares by identity over every node, object nodes included.
        return Collections.list(root.depthFirstEnumeration()).stream()
                .map(DefaultMutableTreeNode.class::cast)
                .filter(node -> node.getUserObject() == dc).findFirst().orElse(null);
    }

    private static String bundleString(String key, Object... args) {
        return Bundles.get(ConnectionsTreePanel.class, key, args);
    }

    // --- saving ---

    private static File settingsFile() {
        return SystemResources.getSettingsDirectory().resolve(FILE_NAME).toFile();
    }

    private void load() {
        File file = settingsFile();
        // Without a file the tree starts empty; the first save creates the file.
        if (!file.exists()) {
            return;
        }
        try {
            SavedTree saved = MAPPER.readValue(file, SavedTree.class);
            Map<String, DefaultMutableTreeNode> folders = new HashMap<>();
            // Folders are read first so that each connection can find its folder node in the map
            // by id.
            for (Folder folder : saved.folders()) {
                folders.put(folder.id, new DefaultMutableTreeNode(folder));
                root.add(folders.get(folder.id));
            }
            for (SavedConnection connection : saved.connections()) {
                DatabaseConnection dc = connection.toConnection();
                // A null or unsaved folder id falls back to the root. Example: a folder id of "x"
                // that no saved folder has puts the connection at the top level.
                folders.getOrDefault(dc.getFolderId(), root).add(new DefaultMutableTreeNode(dc));
            }
            // Nodes were added without model events, so one reload shows them all.
            model.reload();
        } catch (IOException e) {
            Log.error("Connections could not be read from " + file, e);
        }
    }

    private void save() {
        List<Folder> folders = new ArrayList<>();
        List<SavedConnection> connections = new ArrayList<>();
        // In preorder each folder comes before its connections. Object nodes are neither type, so
        // loaded objects and connection state are not saved.
        Collections.list(root.preorderEnumeration()).forEach(node -> {
            Object object = ((DefaultMutableTreeNode) node).getUserObject();
            if (object instanceof Folder folder) {
                folders.add(folder);
            } else if (object instanceof DatabaseConnection dc) {
                connections.add(SavedConnection.of(dc));
            }
        });
        File file = settingsFile();
        // Creates the settings directory on the first save; its result is not checked, and a
        // failed write reaches the IOException handler.
        file.getParentFile().mkdirs();
        try {
            // Each save rewrites the whole file from the current tree.
            MAPPER.writerWithDefaultPrettyPrinter().writeValue(file, new SavedTree(folders, connections));
        } catch (IOException e) {
            Log.error("Connections could not be saved to " + file, e);
        }
    }

    /** A folder of connections; connections name it by its id. */
    public static final class Folder {
        /**
         * On load the mapper sets this public field to the saved id, replacing the random one.
         */
        public String id = UUID.randomUUID().toString();
        public String name;

        @Override
        public String toString() {
            // The tree renders a folder through String.valueOf, which calls this.
            return name;
        }
    }

    /**
     * The JSON root: one array of folders and one of connections.
     */
    record SavedTree(List<Folder> folders, List<SavedConnection> connections) {
    }

    /**
     * A flat copy of the connection's fields; folderId refers to Folder.id.
     */
    record SavedConnection(String id, String name, String host, String port, String source,
                           String userName, String password, String charset, String folderId) {

        static SavedConnection of(DatabaseConnection dc) {
            return new SavedConnection(dc.getId(), dc.getName(), dc.getHost(), dc.getPort(),
                    dc.getSource(), dc.getUserName(), dc.getPassword(), dc.getCharset(), dc.getFolderId());
        }

        DatabaseConnection toConnection() {
            // The rebuilt connection starts unconnected; load places it under its folder.
            DatabaseConnection dc = new DatabaseConnection(name);
            dc.setId(id);
            dc.setHost(host);
            dc.setPort(port);
            dc.setSource(source);
            dc.setUserName(userName);
            dc.setPassword(password);
            dc.setCharset(charset);
            dc.setFolderId(folderId);
            return dc;
        }
    }

    // --- mouse and drag and drop ---

    private final class TreeMouseHandler extends MouseAdapter {

        /**
         * Platforms raise the popup trigger on press or on release, so both events are checked.
         */
        @Override
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Any double-clicked node goes to connect, which ignores everything but unconnected
            // connections.
            if (GUIUtils.isDoubleClick(e)) {
                connect();
            }
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                // Selects the node under the cursor first so the menu acts on it; a click on empty
                // space clears the selection.
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path == null) {
                    tree.clearSelection();
                } else {
                    tree.setSelectionPath(path);
                }
                // Only a folder gets the folder menu; anything else, including no selection, gets
                // the default menu.
                JPopupMenu popup = selectedNode() != null && selectedNode().getUserObject() instanceof Folder
                        ? new BrowserTreeFolderPopupMenu(ConnectionsTreePanel.this)
                        : new BrowserTreeDefaultPopupMenu(ConnectionsTreePanel.this);
                popup.show(tree, e.getX(), e.getY());
            }
        }
    }

    /** Moves a dragged connection into the folder it is dropped on, or to the top level. */
    private final class MoveToFolderHandler extends TransferHandler {

        @Override
        public int getSourceActions(JComponent c) {
            return MOVE;
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            DefaultMutableTreeNode node = selectedNode();
            // Only connections can be dragged, and a null transferable starts no drag. The string
            // is just a carrier, since importData reads the selected node.
            return node != null && node.getUserObject() instanceof DatabaseConnection
                    ? new StringSelection(String.valueOf(node)) : null;
        }

        @Override
        public boolean canImport(TransferSupport support) {
            // isDrop refuses pastes; drops are allowed onto a folder or onto empty space.
            return support.isDrop() && targetNode(support) != null;
        }

        @Override
        public boolean importData(TransferSupport support) {
            DefaultMutableTreeNode target = targetNode(support);
            DefaultMutableTreeNode node = selectedNode();
            // The dragged node is read back from the selection, where the drag started.
            if (target == null || node == null || !(node.getUserObject() instanceof DatabaseConnection dc)) {
                return false;
            }
            // Removed before being reinserted, so a drop onto its own folder moves it to the end.
            model.removeNodeFromParent(node);
            // A drop onto the root gives a null folder id.
            dc.setFolderId(target.getUserObject() instanceof Folder folder ? folder.id : null);
            model.insertNodeInto(node, target, target.getChildCount());
            tree.scrollPathToVisible(new TreePath(node.getPath()));
            save();
            return true;
        }

        private DefaultMutableTreeNode targetNode(TransferSupport support) {
            TreePath path = ((JTree.DropLocation) support.getDropLocation()).getPath();
            if (path == null) {
                // A null path means the drop fell on empty space, which stands for the top level.
                return root;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            // Returning null for connections and object nodes makes canImport refuse the drop.
            return node.getUserObject() instanceof Folder ? node : null;
        }
    }

}
