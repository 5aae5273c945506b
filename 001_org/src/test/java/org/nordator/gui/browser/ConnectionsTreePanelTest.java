/*
 * GUI tests for the connections tree, each using its own temporary settings folder set before any
 * panel is built. One test saves a connection inside a folder, and a second panel built from the
 * saved settings must show it. The test then connects it to see the object type nodes filled and
 * disconnects to see them emptied. Another test checks that a wrong password ends in an error
 * dialog and no child nodes. A third renames and deletes a folder through its popup menu,
 * answering each dialog in advance. onEdt runs every Swing call on the event thread and is shared
 * with the other GUI tests.
 */
package org.nordator.gui.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.nordator.FirebirdTestSupport;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.ConnectionMediator;
import org.nordator.database.objects.impl.DefaultDatabaseHost;

public class ConnectionsTreePanelTest {

    @TempDir
    Path settings;

    @BeforeEach
    void useTemporarySettings() {
        // A fresh folder per test means connections saved by one test never appear in another.
        System.setProperty("app.settings.directory", settings.toString());
    }

    @Test
    void savedConnectionsComeBackAndConnect() throws Exception {
        ConnectionsTreePanel first = onEdt(ConnectionsTreePanel::new);
        DatabaseConnection dc = FirebirdTestSupport.newDatabase("browser_tree");
        // Executing connects through the mediator. Disconnecting afterwards means the tree's
        // connect below starts from a disconnected connection.
        FirebirdTestSupport.execute(dc, "create table BROWSER_T (ID integer)");
        ConnectionMediator.disconnect(dc);
        onEdt(() -> {
            dc.setFolderId(first.addFolder("Work").id);
            first.addConnection(dc);
            return null;
        });

        // A second panel reloads connections and folders from the settings the first one saved.
        ConnectionsTreePanel second = onEdt(ConnectionsTreePanel::new);
        DatabaseConnection read = ConnectionsTreePanel.getConnections().getFirst();
        DefaultMutableTreeNode folder = (DefaultMutableTreeNode) second.getTree().getModel().getChild(
                second.getTree().getModel().getRoot(), 0);
        assertEquals("Work", folder.toString());
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) folder.getFirstChild();
        assertEquals(read, node.getUserObject());
        // The saved copy keeps id, name, source and password.
        assertEquals(List.of(dc.getId(), dc.getName(), dc.getSource(), dc.getPassword()),
                List.of(read.getId(), read.getName(), read.getSource(), read.getPassword()));

        onEdt(() -> {
            second.getTree().setSelectionPath(new TreePath(node.getPath()));
            second.connect();
            return null;
        });
        try {
            assertTrue(read.isConnected());
            List<String> types = Collections.list(node.children()).stream().map(Object::toString).toList();
            // Connecting fills the node with 19 type nodes. The one at index 1 is TABLE, and its
            // first child is labelled BROWSER_T.
            assertEquals(19, types.size());
            assertEquals(List.of("TABLE", "BROWSER_T"), List.of(types.get(1),
                    second.getTree().convertValueToText(node.getChildAt(1).getChildAt(0), false, false, true, 0, false)));
            onEdt(() -> {
                second.disconnect();
                return null;
            });
            assertFalse(read.isConnected());
            // Disconnecting removes all of the connection's child nodes.
            assertEquals(0, node.getChildCount());
        } finally {
            // Drops the database even when an assertion fails.
            DefaultDatabaseHost.from(read).drop();
        }
    }

    @Test
    void wrongPasswordShowsErrorDialog() throws Exception {
        ConnectionsTreePanel panel = onEdt(ConnectionsTreePanel::new);
        DatabaseConnection dc = FirebirdTestSupport.newDatabase("browser_badpw");
        dc.setPassword("wrong-" + dc.getPassword());
        // Set up before connect. Since connect runs on the event thread, the error dialog it opens
        // is answered by disposing it, and isDone shows the dialog did appear.
        var dialog = DialogAnswer.next(d -> d.dispose());
        onEdt(() -> {
            panel.addConnection(dc);
            panel.getTree().setSelectionRow(0);
            panel.connect();
            return null;
        });
        assertTrue(dialog.isDone());
        assertFalse(dc.isConnected());
        assertEquals(0, ((DefaultMutableTreeNode) panel.getTree().getPathForRow(0).getLastPathComponent()).getChildCount());
    }

    @Test
    void folderPopupRenamesAndDeletesFolder() throws Exception {
        ConnectionsTreePanel panel = onEdt(ConnectionsTreePanel::new);
        DatabaseConnection dc = new DatabaseConnection("inside");
        BrowserTreeFolderPopupMenu popup = onEdt(() -> {
            dc.setFolderId(panel.addFolder("Old").id);
            panel.addConnection(dc);
            panel.getTree().setSelectionRow(0);
            return new BrowserTreeFolderPopupMenu(panel);
        });

        // The answer types "New name" and presses OK on the rename prompt. get waits at most five
        // seconds for that dialog.
        var renamed = DialogAnswer.next(DialogAnswer.choose("New name", JOptionPane.OK_OPTION));
        click(popup, "Rename folder");
        renamed.get(5, TimeUnit.SECONDS);
        assertEquals("New name", panel.getTree().getPathForRow(0).getLastPathComponent().toString());
        // A fresh panel shows the new name, so the rename was saved to settings.
        assertEquals("New name", onEdt(ConnectionsTreePanel::new).getTree().getPathForRow(0)
                .getLastPathComponent().toString());

        var deleted = DialogAnswer.next(DialogAnswer.choose(null, JOptionPane.YES_OPTION));
        onEdt(() -> {
            // Row 0 is selected again before the popup acts on it.
            panel.getTree().setSelectionRow(0);
            return null;
        });
        click(popup, "Delete folder");
        deleted.get(5, TimeUnit.SECONDS);
        DefaultMutableTreeNode first = (DefaultMutableTreeNode) panel.getTree().getPathForRow(0).getLastPathComponent();
        // Deleting the folder keeps its connection, which moves to the top level with no folder
        // id, leaving a single row.
        assertEquals(dc, first.getUserObject());
        assertEquals(null, dc.getFolderId());
        assertEquals(1, panel.getTree().getRowCount());
    }

    /**
     * Clicks, on the event thread, every item in the popup whose text equals the label.
     */
    private static void click(BrowserTreeFolderPopupMenu popup, String label) throws Exception {
        onEdt(() -> {
            for (var component : popup.getComponents()) {
                if (component instanceof JMenuItem item && item.getText().equals(label)) {
                    item.doClick();
                }
            }
            return null;
        });
    }

    /** Runs the action on the event thread and returns its result; shared by the GUI tests. */
    public static <T> T onEdt(java.util.concurrent.Callable<T> action) throws Exception {
        // Single-element arrays carry the result and any exception out of the lambda, whose
        // captured locals must be effectively final. An exception thrown by the action, checked or
        // unchecked, is rethrown on the calling thread.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = action.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
