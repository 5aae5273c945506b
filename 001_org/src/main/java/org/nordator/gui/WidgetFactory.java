/*
 * Builds the Swing components the panels use, each given the caller's name through setName. The
 * overloads that take a listener build the plain component first and then attach the listener.
 * createTabbedPane wires a tab pane with its popup and three extensions before returning it.
 */
package org.nordator.gui;

import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.ListModel;
import javax.swing.SpinnerNumberModel;

import org.nordator.GUIUtilities;
import org.nordator.gui.browser.connection.SelectConnectionPanel;
import org.nordator.gui.text.SQLTextArea;
import org.nordator.swing.ModernTabbedPane;
import org.nordator.swing.ModernTextField;
import org.nordator.swing.extension.ClosableExtension;
import org.nordator.swing.extension.DraggableExtension;
import org.nordator.swing.extension.EditableExtension;
import org.nordator.swing.popup.DefaultTabPopup;

/**
 * Named Swing components as the program's panels build them. Panels come with a GridBagLayout,
 * for GridBagHelper constraints.
 */
public final class WidgetFactory {

    /**
     * Private and empty, since the class only offers static methods.
     */
    private WidgetFactory() {
    }

    public static JPanel createPanel(String name) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setName(name);
        return panel;
    }

    public static JButton createButton(String name, String text) {
        JButton button = new JButton(text);
        button.setName(name);
        return button;
    }

    public static JButton createButton(String name, String text, ActionListener listener) {
        JButton button = createButton(name, text);
        button.addActionListener(listener);
        return button;
    }

    /** A flat button showing the named icon (org/nordator/icons), its frame drawn on rollover. */
    public static JButton createRolloverButton(String name, String iconName) {
        JButton button = new JButton(GUIUtilities.loadIcon(iconName));
        button.setName(name);
        button.setRolloverEnabled(true);
        // A look-and-feel client property asking for the toolbar button style; look and feels that
        // don't read this key ignore it.
        button.putClientProperty("JButton.buttonType", "toolBarButton");
        return button;
    }

    public static JButton createRolloverButton(String name, String iconName, ActionListener listener) {
        JButton button = createRolloverButton(name, iconName);
        button.addActionListener(listener);
        return button;
    }

    public static JLabel createLabel(String text) {
        return new JLabel(text);
    }

    public static JLabel createLabel(Icon icon) {
        return new JLabel(icon);
    }

    public static <E> JList<E> createList(String name, ListModel<E> model) {
        JList<E> list = new JList<>(model);
        list.setName(name);
        return list;
    }

    public static JCheckBox createCheckBox(String name, String text) {
        // Delegates with selected false, so the box starts unticked.
        return createCheckBox(name, text, false);
    }

    public static JCheckBox createCheckBox(String name, String text, boolean selected) {
        JCheckBox checkBox = new JCheckBox(text, selected);
        checkBox.setName(name);
        return checkBox;
    }

    public static JRadioButton createRadioButton(String name, String text, boolean selected) {
        JRadioButton button = new JRadioButton(text, selected);
        button.setName(name);
        return button;
    }

    public static <E> JComboBox<E> createComboBox(String name, E[] items) {
        // Built from the array, the combo box selects its first item when there is one; an empty
        // array leaves no selection.
        JComboBox<E> comboBox = new JComboBox<>(items);
        comboBox.setName(name);
        return comboBox;
    }

    public static JSpinner createSpinner(String name, int value, int minimum, int maximum, int step) {
        // SpinnerNumberModel rejects a value outside minimum..maximum with
        // IllegalArgumentException, e.g. value 0 with minimum 1 and maximum 10. With value 5,
        // minimum 1, maximum 10 and step 2, the arrows step 5, 7, 9 and stop there, as 11 is past
        // the maximum.
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(value, minimum, maximum, step));
        spinner.setName(name);
        return spinner;
    }

    public static ModernTextField createTextField(String name) {
        ModernTextField field = new ModernTextField();
        field.setName(name);
        return field;
    }

    /**
     * The choice of saved connections with the chosen one's fields.
     *
     * @param gap the space in pixels around each label and field
     */
    public static SelectConnectionPanel createConnectionPanel(int gap) {
        // The gap is passed on unchanged.
        return new SelectConnectionPanel(gap);
    }

    public static SQLTextArea createSqlTextArea(String name, boolean editable) {
        SQLTextArea textArea = new SQLTextArea();
        textArea.setName(name);
        // false gives a read-only area for showing SQL.
        textArea.setEditable(editable);
        return textArea;
    }

    /**
     * Tabs that close (mark, middle click or popup), move by dragging and are renamed by double
     * click; the right-click popup is DefaultTabPopup.
     */
    public static ModernTabbedPane createTabbedPane() {
        // An anonymous subclass, so a right click opens the popup only over a tab.
        ModernTabbedPane pane = new ModernTabbedPane() {
            // One popup per pane, made with the pane and reused for every right click; only its
            // tab index changes.
            private final DefaultTabPopup popup = new DefaultTabPopup(this);

            @Override
            protected void showPopup(MouseEvent e) {
                // Only a non-negative index, meaning a tab lies under the click, shows the popup.
                int index = tabIndexForPosition(e.getX(), e.getY());
                if (index > -1) {
                    // The index is set before showing, so the popup holds the clicked tab's index
                    // when it appears.
                    popup.setTabIndex(index);
                    popup.show(this, e.getX(), e.getY());
                }
            }
        };
        // Applied after the subclass is built, so each extension works on the finished pane; new
        // extension instances are made for each pane.
        new ClosableExtension().applyFor(pane);
        new DraggableExtension().applyFor(pane);
        new EditableExtension().applyFor(pane);
        return pane;
    }

}
