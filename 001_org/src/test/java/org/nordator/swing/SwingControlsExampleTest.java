/*
 * Drives the example frame's Swing controls by dispatching synthetic mouse and key events straight
 * to components on the event thread, then checks tab titles, tab components, field text and list
 * contents. Each test gets a fresh frame from show and loses it in close. onEdt rethrows an
 * assertion failure from the event thread so JUnit reports it. The helpers build events, find
 * nested components by type and optional name, and read the open popup from the menu selection
 * path.
 */
package org.nordator.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.nordator.swing.popup.DefaultTabPopup;
import org.nordator.swing.popup.DefaultTextPopup;

import com.formdev.flatlaf.FlatLightLaf;

/** The controls on the example's frame, driven by mouse and key events sent to them (Xvfb). */
class SwingControlsExampleTest {

    private SwingControlsExample example;

    @BeforeAll
    static void lookAndFeel() {
        // The look and feel is installed once, before any frame is built, so every component is
        // created under it.
        FlatLightLaf.setup();
    }

    @BeforeEach
    void show() throws Exception {
        // The frame is built and shown on the event thread, and the call waits, so each test
        // starts with a visible frame.
        SwingUtilities.invokeAndWait(() -> {
            example = new SwingControlsExample();
            example.setVisible(true);
        });
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Clearing the menu path closes any popup a test left open before the frame is
            // disposed.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            example.dispose();
        });
    }

    @Test
    void tabPopupOfTheExampleClosesOtherTabs() throws Throwable {
        onEdt(() -> {
            // Tab 1 is "Views"; a right-button press with popupTrigger set to true opens the tab
            // popup over it.
            Rectangle views = example.tabbedPane.getBoundsAt(1);
            mouse(example.tabbedPane, MouseEvent.MOUSE_PRESSED, views.x + 5, views.y + 5, 1, MouseEvent.BUTTON3, true);
            // The popup is read back from the selection path, and its item at index 1 closes every
            // tab except the one clicked.
            JMenuItem closeOthers = (JMenuItem) openPopup(DefaultTabPopup.class).getComponent(1);
            closeOthers.doClick();
            assertEquals(List.of("Views"), titles());
            // the closable extension gave the tab its close mark
            assertTrue(find((Container) example.tabbedPane.getTabComponentAt(0), CloseTabLabel.class) != null);
        });
    }

    @Test
    void tabsCloseByMarkAndMiddleClick() throws Throwable {
        onEdt(() -> {
            // two tabs under one title: the clicked one closes
            Component procedures = example.tabbedPane.getComponentAt(2);
            // Renaming tab 2 to "Views" makes two tabs share a title, so the later check by
            // component, not by title, shows that the mark closes its own tab.
            example.tabbedPane.setTitleAt(2, "Views");
            CloseTabLabel mark = find((Container) example.tabbedPane.getTabComponentAt(2), CloseTabLabel.class);
            // Tabs start as Tables, Views, Procedures and Triggers; a left click at (2, 2) on tab
            // 2's mark closes that tab.
            mouse(mark, MouseEvent.MOUSE_CLICKED, 2, 2, 1, MouseEvent.BUTTON1, false);
            assertEquals(List.of("Tables", "Views", "Triggers"), titles());
            assertEquals(-1, example.tabbedPane.indexOfComponent(procedures));
            Rectangle triggers = example.tabbedPane.getBoundsAt(2);
            // A middle-button press on Triggers, now at index 2, closes it too.
            mouse(example.tabbedPane, MouseEvent.MOUSE_PRESSED, triggers.x + 5, triggers.y + 5, 1, MouseEvent.BUTTON2, false);
            assertEquals(List.of("Tables", "Views"), titles());
        });
    }

    @Test
    void tabMovesWhenDraggedOntoAnother() throws Throwable {
        onEdt(() -> {
            ModernTabbedPane pane = example.tabbedPane;
            Rectangle tables = pane.getBoundsAt(0);
            Rectangle procedures = pane.getBoundsAt(2);
            int y = tables.y + tables.height / 2;
            mouse(pane, MouseEvent.MOUSE_PRESSED, tables.x + 5, y, 1, MouseEvent.BUTTON1, false);
            // Dragging Tables onto the middle of Procedures and releasing there moves it to index
            // 2, and the selection follows it.
            mouse(pane, MouseEvent.MOUSE_DRAGGED, procedures.x + procedures.width / 2, y, 0, MouseEvent.NOBUTTON, false);
            mouse(pane, MouseEvent.MOUSE_RELEASED, procedures.x + procedures.width / 2, y, 1, MouseEvent.BUTTON1, false);
            assertEquals(List.of("Views", "Procedures", "Tables", "Triggers"), titles());
            assertEquals(2, pane.getSelectedIndex());
        });
    }

    @Test
    void tabRenamesOnDoubleClickEnterAndEscape() throws Throwable {
        onEdt(() -> {
            ModernTabbedPane pane = example.tabbedPane;
            Rectangle views = pane.getBoundsAt(1);
            // A double-click on Views swaps its tab component for a ModernTextField editor.
            mouse(pane, MouseEvent.MOUSE_CLICKED, views.x + 5, views.y + 5, 2, MouseEvent.BUTTON1, false);
            ModernTextField editor = assertInstanceOf(ModernTextField.class, pane.getTabComponentAt(1));
            // a double-click beside the tabs leaves the edit going
            Rectangle last = pane.getBoundsAt(pane.getTabCount() - 1);
            mouse(pane, MouseEvent.MOUSE_CLICKED, last.x + last.width + 20, last.y + 5, 2, MouseEvent.BUTTON1, false);
            // The padded text is trimmed when Enter commits it.
            editor.setText(" Dashboards ");
            key(editor, KeyEvent.VK_ENTER);
            assertEquals("Dashboards", pane.getTitleAt(1));
            // the rebuilt tab component keeps its close mark under the new title
            assertTrue(find((Container) pane.getTabComponentAt(1), CloseTabLabel.class) != null);

            // The tab is edited again, this time to check that Escape drops the typed text.
            mouse(pane, MouseEvent.MOUSE_CLICKED, views.x + 5, views.y + 5, 2, MouseEvent.BUTTON1, false);
            // a second double-click on the tab being edited
            mouse(pane, MouseEvent.MOUSE_CLICKED, views.x + 5, views.y + 5, 2, MouseEvent.BUTTON1, false);
            ((ModernTextField) pane.getTabComponentAt(1)).setText("Other");
            // Escape restores the committed title and a tab component that still has its close
            // mark.
            key(pane.getTabComponentAt(1), KeyEvent.VK_ESCAPE);
            assertEquals("Dashboards", pane.getTitleAt(1));
            assertTrue(pane.getTabComponentAt(1) instanceof Container c && find(c, CloseTabLabel.class) != null);
        });
    }

    @Test
    void removeAllTabsKeepsExcludedAndMoveTabCarriesItsComponent() throws Throwable {
        onEdt(() -> {
            ModernTabbedPane pane = example.tabbedPane;
            // Tabs at indexes 0 and 2 are kept and every other tab goes; the call returns true
            // here.
            assertTrue(pane.removeAllTabs(0, 2));
            assertEquals(List.of("Tables", "Procedures"), titles());
            Component procedures = pane.getTabComponentAt(1);
            // Moving tab 1 to index 0 carries its tab component along and selects the tab at its
            // new index.
            pane.moveTab(1, 0);
            assertEquals(List.of("Procedures", "Tables"), titles());
            assertSame(procedures, pane.getTabComponentAt(0));
            assertEquals(0, pane.getSelectedIndex());
            assertTrue(pane.removeAllTabs());
            assertEquals(0, pane.getTabCount());
        });
    }

    @Test
    void numberFieldKeepsDigitsAndALeadingMinus() throws Throwable {
        onEdt(() -> {
            NumberField field = example.numberField;
            // Letters, and a minus that is not the first character, are dropped.
            field.setText("12a-3b4");
            assertEquals("1234", field.getText());
            field.setText("-5x");
            // A leading minus is kept, so getValue reads -5; empty text then reads 0.
            assertEquals(-5, field.getValue());
            field.setText("");
            assertEquals(0, field.getValue());

            // Built with 2 and false, the field drops the minus and keeps at most two digits, so
            // "-123" becomes "12" and a further digit is refused.
            NumberField limited = new NumberField(2, false);
            limited.setText("-123");
            assertEquals("12", limited.getText());
            limited.replaceSelection("4");
            assertEquals("12", limited.getText());
        });
    }

    @Test
    void selectionPanelMovesItemsBothWays() throws Throwable {
        onEdt(() -> {
            ModernSelectionPanel<String> panel = example.selectionPanel;
            // MISSING is not among the panel's items and is ignored; the right side takes the
            // given order and the left side keeps the rest.
            panel.setSelections(List.of("NAME", "CITY", "MISSING"));
            assertEquals(List.of("NAME", "CITY"), panel.getRightObjects());
            assertEquals(List.of("ID", "PHONE"), panel.getLeftObjects());

            panel.leftList.setSelectedIndex(1);
            // A double-click on the left list moves its selected item, PHONE, to the end of the
            // right side.
            mouse(panel.leftList, MouseEvent.MOUSE_CLICKED, 5, 5, 2, MouseEvent.BUTTON1, false);
            assertEquals(List.of("NAME", "CITY", "PHONE"), panel.getRightObjects());

            // Moving everything back puts NAME, CITY and PHONE after ID on the left.
            panel.moveLeftAllButton.doClick();
            assertEquals(List.of("ID", "NAME", "CITY", "PHONE"), panel.getLeftObjects());
            assertTrue(panel.getRightObjects().isEmpty());
        });
    }

    @Test
    void twoListPanelAddsSkipsConflictsOverwritesAndRemoves() throws Throwable {
        onEdt(() -> {
            SelectionTwoListPanel<String> panel = example.twoListPanel;
            // The panel's inner lists and buttons are reached by component name.
            JList<?> left = find(panel, JList.class, "leftList");
            JList<?> right = find(panel, JList.class, "rightList");
            left.setSelectedIndex(0);
            find(panel, AbstractButton.class, "addLeftButton").doClick();
            // taken values leave their own side
            assertEquals(List.of("BETA", "GAMMA"), IntStream.range(0, left.getModel().getSize())
                    .mapToObj(i -> left.getModel().getElementAt(i)).toList());

            // Adding all from the right leaves ALPHA:LEFT in place and adds only DELTA; the right
            // side's alpha, which clashes with ALPHA, is skipped.
            find(panel, AbstractButton.class, "addAllRightButton").doClick();
            assertEquals(List.of("ALPHA:LEFT", "DELTA:RIGHT"), selected(panel));

            right.setSelectedIndex(0);
            // Overwriting with the right side's first item, alpha, replaces ALPHA:LEFT at the same
            // position.
            find(panel, AbstractButton.class, "overwriteRightButton").doClick();
            assertEquals(List.of("alpha:RIGHT", "DELTA:RIGHT"), selected(panel));

            JList<?> result = find(panel, JList.class, "resultList");
            // Removing result index 1 drops DELTA; clearing then empties the result.
            result.setSelectedIndex(1);
            find(panel, AbstractButton.class, "removeResultButton").doClick();
            assertEquals(List.of("alpha:RIGHT"), selected(panel));
            find(panel, AbstractButton.class, "clearResultButton").doClick();
            assertTrue(!panel.hasSelections());
        });
    }

    @Test
    void textPopupsOpenOnRightClickForFieldAndArea() throws Throwable {
        // Each component gets its own event-thread task, which closes its popup before the next
        // task runs.
        for (javax.swing.text.JTextComponent text : List.of(example.textField, example.textArea)) {
            onEdt(() -> {
                mouse(text, MouseEvent.MOUSE_PRESSED, 5, 5, 1, MouseEvent.BUTTON3, true);
                assertSame(text, openPopup(DefaultTextPopup.class).getInvoker());
                MenuSelectionManager.defaultManager().clearSelectedPath();
            });
        }
    }

    private List<String> titles() {
        ModernTabbedPane pane = example.tabbedPane;
        return IntStream.range(0, pane.getTabCount()).mapToObj(pane::getTitleAt).toList();
    }

    private static List<String> selected(SelectionTwoListPanel<String> panel) {
        // Formats each selected value as value:source so a whole list compares in one assertion.
        return panel.getSelectedValues().stream().map(v -> v.getValue() + ":" + v.getSource()).toList();
    }

    private static JPopupMenu openPopup(Class<? extends JPopupMenu> type) {
        // Element 0 of the selection path is the open popup. The cast throws ClassCastException if
        // a popup of another type is open, and an empty path throws
        // ArrayIndexOutOfBoundsException.
        return type.cast(MenuSelectionManager.defaultManager().getSelectedPath()[0]);
    }

    private static void mouse(Component target, int id, int x, int y, int clicks, int button, boolean popup) {
        // Buttons 2 and 3 get their own down masks; any other button, NOBUTTON in a drag included,
        // gets button 1's mask, so a drag reads as button 1 held.
        int mask = switch (button) {
            case MouseEvent.BUTTON2 -> InputEvent.BUTTON2_DOWN_MASK;
            case MouseEvent.BUTTON3 -> InputEvent.BUTTON3_DOWN_MASK;
            default -> InputEvent.BUTTON1_DOWN_MASK;
        };
        // dispatchEvent delivers the event on the calling thread, which is why every caller runs
        // inside onEdt.
        target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), mask, x, y, clicks, popup, button));
    }

    private static void key(Component target, int keyCode) {
        // Only a KEY_RELEASED event is sent, with no modifiers and no character.
        target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, keyCode,
                KeyEvent.CHAR_UNDEFINED));
    }

    private static <T> T find(Container container, Class<T> type) {
        return find(container, type, null);
    }

    /**
     * Searches depth-first in component order. Each child is tested before its descendants and the
     * first match wins; a null name matches any name, and null comes back when nothing matches.
     */
    private static <T> T find(Container container, Class<T> type, String name) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && (name == null || name.equals(child.getName()))) {
                return type.cast(child);
            }
            T found = child instanceof Container inner ? find(inner, type, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void onEdt(Runnable task) throws Throwable {
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InvocationTargetException e) {
            // The cause, such as an AssertionError, is rethrown so the test fails with it rather
            // than with the wrapper.
            throw e.getCause();
        }
    }

}
