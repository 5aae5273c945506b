/*
 * Lets the user split items between two lists: setObjects loads every item into the left list and
 * empties the right one. Items then cross by the four arrow buttons, by double-click or by
 * setSelections. Single and bulk moves both go through move, which takes an item out of its source
 * model, adds it to the target unless it is already there, and then restores a selection in both
 * lists. getRightObjects and getLeftObjects return copies of the current contents.
 */
package org.nordator.swing;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import org.nordator.gui.WidgetFactory;
import org.torvavex.swing.GUIUtils;
import org.torvavex.swing.layouts.GridBagHelper;
import org.torvavex.swing.plaf.UIUtils;
import org.torvavex.util.MiscUtils;

public class ModernSelectionPanel<T> extends JPanel {


    private final DefaultListModel<T> rightModel;
    private final DefaultListModel<T> leftModel = new DefaultListModel<>();

    protected JButton moveRightAllButton;
    protected JButton moveLeftAllButton;
    protected JButton moveRightButton;
    protected JScrollPane rightScroll;
    protected JButton moveLeftButton;
    protected JScrollPane leftScroll;
    protected JList<T> rightList;
    protected JList<T> leftList;

    /**
     * The three steps must run in this order, because the listeners and the layout both use the
     * buttons, lists and scroll panes that initializeComponents creates; a subclass that overrides
     * one of them must still set those fields.
     */
    public ModernSelectionPanel() {
        super(new GridBagLayout());
        this.rightModel = new DefaultListModel<>();
        initializeComponents();
        initializeListeners();
        initializeLayout();
    }

    protected void initializeComponents() {

        moveLeftAllButton = WidgetFactory.createRolloverButton("moveLeftAllButton",
                "icon_move_previous_all");
        moveRightAllButton = WidgetFactory.createRolloverButton("moveRightAllButton",
                "icon_move_next_all");

        moveLeftButton = WidgetFactory.createRolloverButton("moveLeftButton",
                "icon_move_previous");
        moveRightButton = WidgetFactory.createRolloverButton("moveRightButton",
                "icon_move_next");


        // Each list gets its own model. move and moveAll later cast a list's model back to
        // DefaultListModel, which holds only while these models stay installed.
        rightList = WidgetFactory.createList("rightList", rightModel);
        leftList = WidgetFactory.createList("leftList", leftModel);

        rightScroll = new JScrollPane(rightList);
        leftScroll = new JScrollPane(leftList);
    }

    protected void initializeListeners() {
        moveRightAllButton.addActionListener(e -> moveAll(leftList, rightList));
        moveLeftAllButton.addActionListener(e -> moveAll(rightList, leftList));
        moveRightButton.addActionListener(e -> moveSelectionRight());
        moveLeftButton.addActionListener(e -> moveSelectionLeft());
        // A double-click on the left list moves its selected item right and consumes the event;
        // the right list mirrors this, moving left.
        leftList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (GUIUtils.isDoubleClick(e)) {
                    moveSelectionRight();
                    e.consume();
                }
            }
        });
        rightList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (GUIUtils.isDoubleClick(e)) {
                    moveSelectionLeft();
                    e.consume();
                }
            }
        });
    }

    protected void initializeLayout() {
        JPanel buttonsPanel = WidgetFactory.createPanel("buttonsPanel");
        // The button column runs top to bottom: move right, move all right, move all left, move
        // left, with a larger top spacing before move all left.
        GridBagHelper gbh = new GridBagHelper().fillNone();
        buttonsPanel.add(moveRightButton, gbh);
        buttonsPanel.add(moveRightAllButton, gbh.nextRow().top(5));
        buttonsPanel.add(moveLeftAllButton, gbh.nextRow().top(10));
        buttonsPanel.add(moveLeftButton, gbh.nextRow().top(5));
        gbh = new GridBagHelper().fillBoth();
        // Both list panes take the maximum horizontal weight and the button column the minimum, so
        // extra width goes to the lists; the panes are also given the same preferred size below.
        add(leftScroll, gbh.xWeightMax().spanY());
        add(buttonsPanel, gbh.nextCol().left(5).xWeightMin());
        add(rightScroll, gbh.nextCol().xWeightMax());
        Dimension dimension = new Dimension(100, 100);
        rightScroll.setPreferredSize(dimension);
        leftScroll.setPreferredSize(dimension);
    }

    public final void setTitleRight(String title) {
        rightScroll.setBorder(createBorder(title));
    }

    public final void setTitleLeft(String title) {
        leftScroll.setBorder(createBorder(title));
    }

    /**
     * Only one item moves. With several selected, getSelectedValue returns the one at the lowest
     * index, and with none it returns null, which move ignores.
     */
    private void moveSelectionLeft() {
        move(rightList.getSelectedValue(), rightList, leftList);
    }

    private void moveSelectionRight() {
        move(leftList.getSelectedValue(), leftList, rightList);
    }

    private void moveAll(JList<T> sourceList, JList<T> targetList) {
        @SuppressWarnings("unchecked")
        DefaultListModel<T> sourceModel = (DefaultListModel<T>) sourceList.getModel();
        // Collections.list copies the elements into a new list first, so removing each one from
        // the source model inside the loop does not disturb the iteration.
        for (T element : Collections.list(sourceModel.elements())) {
            move(element, sourceList, targetList);
        }
    }

    private void move(T element, JList<T> sourceList, JList<T> targetList) {
        if (null == element) {
            return;
        }
        // Both selected indices are read before the models change, so they can be restored and
        // clamped afterwards.
        int selectedIndexSource = sourceList.getSelectedIndex();
        int selectedIndexTarget = targetList.getSelectedIndex();
        @SuppressWarnings("unchecked")
        DefaultListModel<T> sourceModel = (DefaultListModel<T>) sourceList.getModel();
        @SuppressWarnings("unchecked")
        DefaultListModel<T> targetModel = (DefaultListModel<T>) targetList.getModel();
        // The element is added only if it was really in the source. If the target already holds
        // it, it is just removed from the source, so no duplicate is added.
        if (sourceModel.removeElement(element) && !targetModel.contains(element)) {
            targetModel.addElement(element);
        }
        // Each saved index is clamped to the new last index and then raised to at least 0.
        // Example: a source of 3 with index 2 selected has last index 1 after the removal, so item
        // 1 gets selected; a target with no selection (-1) ends with item 0 selected.
        int lastIndexSource = sourceModel.getSize() - 1;
        if (selectedIndexSource > lastIndexSource) {
            selectedIndexSource = lastIndexSource;
        }
        int lastIndexTarget = targetModel.getSize() - 1;
        if (selectedIndexTarget > lastIndexTarget) {
            selectedIndexTarget = lastIndexTarget;
        }
        sourceList.setSelectedIndex(Math.max(0, selectedIndexSource));
        targetList.setSelectedIndex(Math.max(0, selectedIndexTarget));
    }

    /**
     * Gives a titled border when MiscUtils.notNull accepts the title, otherwise a plain line
     * border in the default border colour.
     */
    private static Border createBorder(String title) {
        return MiscUtils.notNull(title) ? BorderFactory.createTitledBorder(title) :
                BorderFactory.createLineBorder(UIUtils.getDefaultBorderColour());
    }

    /**
     * Both models are emptied first and the left one is refilled in the given order, so the result
     * replaces earlier contents; a list that MiscUtils.notEmpty rejects leaves both empty.
     */
    public final void setObjects(List<T> objects) {
        rightModel.removeAllElements();
        leftModel.removeAllElements();
        if (MiscUtils.notEmpty(objects)) {
            leftModel.addAll(objects);
        }
    }


    /**
     * Call this after setObjects. Each given object goes through move, so any object not in the
     * left list is skipped because removeElement fails.
     */
    public final void setSelections(List<T> objects) {
        if (MiscUtils.notEmpty(objects) && !leftModel.isEmpty()) {
            objects.forEach(o -> move(o, leftList, rightList));
        }
    }

    /**
     * Collections.list returns a new ArrayList, so callers can change the result without touching
     * the model.
     */
    public final List<T> getRightObjects() {
        return Collections.list(rightModel.elements());
    }

    public final List<T> getLeftObjects() {
        return Collections.list(leftModel.elements());
    }

}
