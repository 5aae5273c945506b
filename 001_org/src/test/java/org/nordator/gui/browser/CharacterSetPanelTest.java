/*
 * Opens a real MainFrame on the event thread, adds and connects a new database through the
 * connections tree, and finds the node that holds the character sets. For two character sets it
 * selects the node and reads back the opened tab: the texts of its disabled fields in component
 * order, the description area, and the collation list. These must match the server's values. A
 * second test fills a CharacterSetPanel directly, with no server, to check the placeholder shown
 * when there are no collations. The database is dropped in finally.
 */
package org.nordator.gui.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.nordator.gui.browser.ConnectionsTreePanelTest.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JList;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.nordator.FirebirdTestSupport;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.objects.impl.DefaultDatabaseCharacterSet;
import org.nordator.database.objects.impl.DefaultDatabaseHost;
import org.nordator.gui.MainFrame;
import org.torvavex.swing.DisabledField;

class CharacterSetPanelTest {

    @TempDir
    Path settings;

    @Test
    void charsetNodesOpenPanelsWithServerValues() throws Exception {
        // The frame reads and writes its settings in this test's temporary folder.
        System.setProperty("app.settings.directory", settings.toString());
        DatabaseConnection dc = FirebirdTestSupport.newDatabase("browser_charset");
        MainFrame frame = onEdt(MainFrame::new);
        try {
            // All tree work runs on the event thread. Row 0 is the new connection, and after
            // connect its children are nodes whose user object is a type name such as "CHARACTER
            // SET".
            DefaultMutableTreeNode charsets = onEdt(() -> {
                ConnectionsTreePanel tree = frame.getTreePanel();
                tree.addConnection(dc);
                tree.getTree().setSelectionRow(0);
                tree.connect();
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getTree().getPathForRow(0).getLastPathComponent();
                return Collections.list(node.children()).stream().map(DefaultMutableTreeNode.class::cast)
                        .filter(child -> "CHARACTER SET".equals(child.getUserObject())).findFirst().orElseThrow();
            });
            // Field texts in panel order, then an empty description, then the collation names in
            // list order.
            assertEquals(List.of("UTF8", "4", "4", "UTF8", "", "", "[UCS_BASIC, UNICODE, UNICODE_CI, UNICODE_CI_AI, UTF8]"),
                    open(frame, charsets, "UTF8"));
            assertEquals(List.of("WIN1251", "52", "1", "WIN1251", "", "", "[PXW_CYRL, WIN1251, WIN1251_UA]"),
                    open(frame, charsets, "WIN1251"));
            // One tab for each character set opened.
            assertEquals(2, frame.getTabbedPane().getTabCount());
        } finally {
            onEdt(() -> {
                frame.dispose();
                return null;
            });
            // Runs after the frame is disposed, so the database file is dropped even when an
            // assertion fails.
            DefaultDatabaseHost.from(dc).drop();
        }
    }

    @Test
    void charsetWithoutCollationsShowsDisabledPlaceholder() {
        CharacterSetPanel panel = new CharacterSetPanel();
        // Built with a null host and the name NONE, with no server connected.
        panel.setValues(new DefaultDatabaseCharacterSet(null, "NONE"));
        JList<?> collations = find(panel, JList.class).getFirst();
        // With no collations, the list holds one placeholder entry and is disabled.
        assertEquals("No collations", collations.getModel().getElementAt(0));
        assertEquals(1, collations.getModel().getSize());
        assertFalse(collations.isEnabled());
    }

    /** Selects the charset's node and reads the fields, description and collations of its tab. */
    private static List<String> open(MainFrame frame, DefaultMutableTreeNode charsets, String name) throws Exception {
        return onEdt(() -> {
            DefaultMutableTreeNode node = Collections.list(charsets.children()).stream()
                    .map(DefaultMutableTreeNode.class::cast)
                    .filter(child -> name.equals(((DefaultDatabaseCharacterSet) child.getUserObject()).getName().trim()))
                    .findFirst().orElseThrow();
            // Selecting the node opens the charset's tab and selects it, so the selected component
            // is the new panel.
            frame.getTreePanel().getTree().setSelectionPath(new TreePath(node.getPath()));
            Component panel = frame.getTabbedPane().getSelectedComponent();
            assertEquals(name, frame.getTabbedPane().getTitleAt(frame.getTabbedPane().getSelectedIndex()));
            // find walks the tree depth-first, so the fields keep their order on screen within the
            // panel's container nesting.
            List<String> values = new ArrayList<>(find(panel, DisabledField.class).stream().map(JTextComponent::getText).toList());
            values.add(find(panel, javax.swing.JTextArea.class).getFirst().getText());
            JList<?> list = find(panel, JList.class).getFirst();
            List<Object> collations = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                collations.add(list.getModel().getElementAt(i));
            }
            values.add(collations.toString());
            return values;
        });
    }

    /**
     * Recursive pre-order walk that includes the starting component itself. It returns an empty
     * list when nothing matches, so getFirst there would throw.
     */
    private static <T> List<T> find(Component component, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }
}
