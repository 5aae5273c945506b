/*
 * Starts the whole program through its main method with a settings directory that does not yet
 * exist. It then checks on the result: the frame is showing, the settings folder was created, a
 * FlatLaf look and feel is set, and the window has the expected layout. It also checks that adding
 * two tabs with the same title leaves one tab.
 */
package org.nordator.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.formdev.flatlaf.FlatLaf;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.nordator.RDBExpert;
import org.nordator.gui.browser.ConnectionsTreePanel;
import org.nordator.swing.ModernTabbedPane;

class MainFrameTest {

    @TempDir
    Path settings;

    @Test
    void programStartsWithBrowserAndTabs() throws Exception {
        System.setProperty("app.settings.directory", settings.resolve("new").toString());
        RDBExpert.main(new String[0]);
        // An empty task on the event thread finishes only after tasks queued before it, so work
        // that main queued there is done before the checks.
        SwingUtilities.invokeAndWait(() -> { });
        MainFrame frame = MainFrame.getInstance();
        try {
            assertTrue(frame.isShowing());
            assertTrue(settings.resolve("new").toFile().isDirectory());
            assertInstanceOf(FlatLaf.class, UIManager.getLookAndFeel());
            // The content pane's first component is a split pane, with the connections tree on the
            // left and the tabs on the right.
            JSplitPane split = (JSplitPane) frame.getContentPane().getComponent(0);
            assertInstanceOf(ConnectionsTreePanel.class, split.getLeftComponent());
            ModernTabbedPane tabs = (ModernTabbedPane) split.getRightComponent();
            assertEquals("File", frame.getJMenuBar().getMenu(0).getText());

            // Both calls run on the event thread, and the second with the same title must not add
            // a tab.
            SwingUtilities.invokeAndWait(() -> {
                frame.addTab("One", new JPanel());
                frame.addTab("One", new JPanel());
            });
            assertEquals(1, tabs.getTabCount());
            assertNotNull(tabs.getTabComponentAt(0));
        } finally {
            // Disposed on the event thread even when an assertion fails, so the window does not
            // outlive the test.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
