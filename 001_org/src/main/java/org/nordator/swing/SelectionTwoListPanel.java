/*
 * A Swing panel in which the user builds one result list by picking items from a left and a right
 * source list, with each result entry recording which side it came from. Items are matched by the
 * key from keyProvider. In the source lists, an item whose key is already in the result is drawn
 * greyed out with a conflict tooltip; "add" actions skip such items, while "overwrite" actions
 * replace the existing entry in place. After each change to the result, refreshSelectionState
 * rebuilds both source models from the stored object lists and then re-enables the buttons.
 * Callers fill the sides with setLeftObjects and setRightObjects and read the outcome with
 * getSelectedValues.
 */
package org.nordator.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

import org.nordator.gui.WidgetFactory;
import org.torvavex.swing.layouts.GridBagHelper;

/**
 * T is the item type; two items count as the same choice when keyProvider gives them equal keys,
 * whichever list they come from.
 */
public class SelectionTwoListPanel<T> extends JPanel {
    /**
     * Tags the origin of each result entry and selects the colors used by setSourceColors.
     */
    public enum Source {
        LEFT,
        RIGHT
    }

    private static final int LIST_ROW_HEIGHT = 20;
    /**
     * Each scroll pane receives its own copy of these sizes from createScrollPane, so resizing one
     * pane cannot alter the shared constants.
     */
    private static final Dimension LIST_PREFERRED_SIZE = new Dimension(240, 280);
    private static final Dimension LIST_MINIMUM_SIZE = new Dimension(160, 160);

    /**
     * Keys are compared with Objects.equals, so two items whose keys are both null are treated as
     * duplicates.
     */
    private final Function<T, ?> keyProvider;
    /**
     * Full, unfiltered items of each side; the list models are only views that refreshSourceList
     * rebuilds from these lists.
     */
    private final List<T> leftObjects;
    private final List<T> rightObjects;
    /**
     * Optional colors per side; a side with no entry keeps the renderer's default look.
     */
    private final EnumMap<Source, SourceColors> sourceColors;
    private Function<T, String> displayTextProvider;
    private Predicate<T> filter;
    /**
     * Receives the source of the result entry that blocks an item; the default returns null, which
     * leaves the cell with no tooltip.
     */
    private Function<Source, String> conflictToolTipProvider;

    private DefaultListModel<T> leftListModel;
    /**
     * The only record of the user's choices; the two source models are derived from it together
     * with the object lists.
     */
    private DefaultListModel<SelectedValue<T>> resultListModel;
    private DefaultListModel<T> rightListModel;
    private JList<T> leftList;
    private JList<SelectedValue<T>> resultList;
    private JList<T> rightList;
    private JScrollPane leftScrollPane;
    private JScrollPane resultScrollPane;
    private JScrollPane rightScrollPane;
    private JButton addLeftButton;
    private JButton overwriteLeftButton;
    private JButton addAllLeftButton;
    private JButton overwriteAllLeftButton;
    private JButton addRightButton;
    private JButton overwriteRightButton;
    private JButton addAllRightButton;
    private JButton overwriteAllRightButton;
    private JButton removeResultButton;
    private JButton clearResultButton;

    /**
     * Defaults are set before initComponents, and the three build steps run in this order because
     * arranging and wiring both use the components that initComponents creates.
     */
    public SelectionTwoListPanel(Function<T, ?> keyProvider) {
        super(new GridBagLayout());

        this.leftObjects = new ArrayList<>();
        this.rightObjects = new ArrayList<>();
        this.sourceColors = new EnumMap<>(Source.class);
        this.displayTextProvider = String::valueOf;
        this.filter = value -> true;
        this.conflictToolTipProvider = source -> null;
        this.keyProvider = Objects.requireNonNull(keyProvider);

        setName("selectionTwoListPanel");
        initComponents();
        arrangeComponents();
        postInitActions();
    }

    protected void initComponents() {
        leftListModel = new DefaultListModel<>();
        resultListModel = new DefaultListModel<>();
        rightListModel = new DefaultListModel<>();

        leftList = createList("leftList", leftListModel);
        resultList = createList("resultList", resultListModel);
        rightList = createList("rightList", rightListModel);
        leftList.setCellRenderer(new SourceCellRenderer(Source.LEFT));
        resultList.setCellRenderer(new ResultCellRenderer());
        rightList.setCellRenderer(new SourceCellRenderer(Source.RIGHT));

        leftScrollPane = createScrollPane("leftScrollPane", leftList);
        resultScrollPane = createScrollPane("resultScrollPane", resultList);
        rightScrollPane = createScrollPane("rightScrollPane", rightList);

        // Left-side buttons work on the left list or model with Source.LEFT; the overwrite
        // variants pass true, so an entry with the same key is replaced instead of skipped.
        addLeftButton = WidgetFactory.createRolloverButton("addLeftButton", "icon_move_next",
                e -> addSelected(leftList, Source.LEFT, false));
        overwriteLeftButton = WidgetFactory.createRolloverButton("overwriteLeftButton", "icon_move_next_replace",
                e -> addSelected(leftList, Source.LEFT, true));
        addAllLeftButton = WidgetFactory.createRolloverButton("addAllLeftButton", "icon_move_next_all",
                e -> addAll(leftListModel, Source.LEFT, false));
        overwriteAllLeftButton = WidgetFactory.createRolloverButton("overwriteAllLeftButton",
                "icon_move_next_replace_all", e -> addAll(leftListModel, Source.LEFT, true));

        addRightButton = WidgetFactory.createRolloverButton("addRightButton", "icon_move_previous",
                e -> addSelected(rightList, Source.RIGHT, false));
        overwriteRightButton = WidgetFactory.createRolloverButton("overwriteRightButton",
                "icon_move_previous_replace", e -> addSelected(rightList, Source.RIGHT, true));
        addAllRightButton = WidgetFactory.createRolloverButton("addAllRightButton", "icon_move_previous_all",
                e -> addAll(rightListModel, Source.RIGHT, false));
        overwriteAllRightButton = WidgetFactory.createRolloverButton("overwriteAllRightButton",
                "icon_move_previous_replace_all", e -> addAll(rightListModel, Source.RIGHT, true));

        // Button texts start empty and are filled in by setResultActionTexts.
        removeResultButton = WidgetFactory.createButton("removeResultButton", "", e -> removeSelectedResults());
        clearResultButton = WidgetFactory.createButton("clearResultButton", "", e -> clearResult());
    }

    protected void arrangeComponents() {
        JPanel leftPanel = createListPanel("leftPanel", leftScrollPane);
        JPanel resultPanel = createResultPanel();
        JPanel rightPanel = createListPanel("rightPanel", rightScrollPane);
        JPanel leftButtons = createVerticalButtonPanel(addLeftButton, overwriteLeftButton, addAllLeftButton,
                overwriteAllLeftButton);
        JPanel rightButtons = createVerticalButtonPanel(addRightButton, overwriteRightButton, addAllRightButton,
                overwriteAllRightButton);

        // Components are added in the order left list, left buttons, result, right buttons, right
        // list, each one column further; the list columns take the weight, and the button columns
        // keep their minimum width.
        GridBagHelper gbh = new GridBagHelper().setInsets(0, 0, 0, 5).fillBoth().yWeightMax();
        add(leftPanel, gbh.xWeightMax());
        add(leftButtons, gbh.nextCol().left(0).xWeightMin().fillNone().anchorCenter());
        add(resultPanel, gbh.nextCol().left(0).xWeightMax().fillBoth());
        add(rightButtons, gbh.nextCol().left(0).xWeightMin().fillNone().anchorCenter());
        add(rightPanel, gbh.nextCol().left(0).right(0).xWeightMax().fillBoth());
    }

    /**
     * A double click in a source list adds its selection without overwriting, and a double click
     * in the result list removes the selection; the selection listeners keep the button states
     * current.
     */
    protected void postInitActions() {
        leftList.addMouseListener(new SourceListMouseListener(leftList, Source.LEFT));
        rightList.addMouseListener(new SourceListMouseListener(rightList, Source.RIGHT));
        leftList.addListSelectionListener(e -> updateActionAvailability());
        rightList.addListSelectionListener(e -> updateActionAvailability());
        resultList.addListSelectionListener(e -> updateActionAvailability());
        resultList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // The remainder test fires on the 2nd, 4th and later even click counts, so four
                // rapid clicks trigger the action twice.
                if (event.getClickCount() % 2 == 0) {
                    removeSelectedResults();
                }
            }
        });
        // Sets the initial enabled state, which leaves every button disabled while all models are
        // empty.
        updateActionAvailability();
    }

    private <E> JList<E> createList(String name, DefaultListModel<E> model) {
        JList<E> list = WidgetFactory.createList(name, model);
        list.setFixedCellHeight(LIST_ROW_HEIGHT);
        // Multiple interval selection lets add and remove act on any set of rows.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        return list;
    }

    private JScrollPane createScrollPane(String name, JList<?> list) {
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setName(name);
        scrollPane.setPreferredSize(new Dimension(LIST_PREFERRED_SIZE));
        scrollPane.setMinimumSize(new Dimension(LIST_MINIMUM_SIZE));
        return scrollPane;
    }

    private JPanel createListPanel(String name, JScrollPane scrollPane) {
        JPanel panel = WidgetFactory.createPanel(name);
        GridBagHelper gbh = new GridBagHelper().fillBoth();
        panel.add(scrollPane, gbh.xWeightMax().yWeightMax().spanX());
        return panel;
    }

    private JPanel createResultPanel() {
        JPanel panel = createListPanel("resultPanel", resultScrollPane);
        JPanel buttons = WidgetFactory.createPanel("resultButtons");
        GridBagHelper gbh = new GridBagHelper().fillHorizontally();
        buttons.add(removeResultButton, gbh.xWeightMax());
        buttons.add(clearResultButton, gbh.nextCol().left(5));
        gbh = new GridBagHelper().setY(1).top(5).fillHorizontally();
        panel.add(buttons, gbh.xWeightMax().spanX());
        return panel;
    }

    private JPanel createVerticalButtonPanel(JButton addButton, JButton overwriteButton, JButton addAllButton,
            JButton overwriteAllButton) {
        JPanel panel = WidgetFactory.createPanel(addButton.getName() + "Panel");
        GridBagHelper gbh = new GridBagHelper().fillHorizontally();
        panel.add(addButton, gbh.xWeightMax().spanX());
        panel.add(overwriteButton, gbh.nextRowFirstCol().top(5));
        panel.add(addAllButton, gbh.nextRowFirstCol().top(12));
        panel.add(overwriteAllButton, gbh.nextRowFirstCol().top(5));
        return panel;
    }

    private void addSelected(JList<T> sourceList, Source source, boolean overwrite) {
        // The smallest selected index is saved first because refreshSelectionState clears the
        // model and with it the selection.
        int selectedIndex = sourceList.getSelectedIndex();
        // Without overwrite, a second selected item with the same key as an earlier one is skipped
        // because the first has just been added; with overwrite, the later item wins.
        for (T value : sourceList.getSelectedValuesList()) {
            if (overwrite) {
                overwriteInResult(value, source);
            } else {
                addToResult(value, source);
            }
        }
        refreshSelectionState();
        restoreSelectedIndex(sourceList, selectedIndex);
    }

    /**
     * Takes only the items currently visible in the model, so items excluded by the filter or
     * already taken from this side are not added.
     */
    private void addAll(DefaultListModel<T> sourceModel, Source source, boolean overwrite) {
        List<T> values = new ArrayList<>();
        for (int i = 0; i < sourceModel.size(); i++) {
            values.add(sourceModel.get(i));
        }
        for (T value : values) {
            if (overwrite) {
                overwriteInResult(value, source);
            } else {
                addToResult(value, source);
            }
        }
        // No selection is restored here, because the source rows change as a whole.
        refreshSelectionState();
    }

    /**
     * Appends only when the key is absent and reports whether it did so.
     */
    private boolean addToResult(T value, Source source) {
        if (!isAddable(value)) {
            return false;
        }
        resultListModel.addElement(new SelectedValue<>(value, source));
        return true;
    }

    /**
     * Keeps the result position: an entry with the same key is replaced at its index, otherwise
     * the new one is appended. For example, with result [a from LEFT], overwriting with a' from
     * RIGHT under the same key makes index 0 hold a' from RIGHT, and a shows up in the left list
     * again after the refresh.
     */
    private void overwriteInResult(T value, Source source) {
        int resultIndex = findResultByKey(value);
        SelectedValue<T> selection = new SelectedValue<>(value, source);
        if (resultIndex < 0) {
            resultListModel.addElement(selection);
        } else {
            resultListModel.set(resultIndex, selection);
        }
    }

    private void removeSelectedResults() {
        // getSelectedIndices is ascending, so walking it backwards deletes index 3 before index 1
        // for a selection of [1, 3].
        int selectedIndex = resultList.getSelectedIndex();
        int[] selectedIndices = resultList.getSelectedIndices();
        // remove from the end so the remaining indices stay valid
        for (int i = selectedIndices.length - 1; i >= 0; i--) {
            resultListModel.remove(selectedIndices[i]);
        }
        refreshSelectionState();
        // Selects whichever row now sits at the old smallest selected index, clamped to the new
        // end of the list.
        restoreSelectedIndex(resultList, selectedIndex);
    }

    /**
     * Emptying the result makes every stored item visible again in its source list, subject to the
     * filter.
     */
    public void clearResult() {
        resultListModel.clear();
        refreshSelectionState();
    }

    public void refreshSourceLists() {
        refreshSelectionState();
    }

    /**
     * Rebuilds both source lists and then updates the buttons; each change to the result or the
     * inputs passes through here.
     */
    private void refreshSelectionState() {
        refreshSourceList(leftListModel, leftObjects, Source.LEFT);
        refreshSourceList(rightListModel, rightObjects, Source.RIGHT);
        updateActionAvailability();
    }

    /**
     * The model is rebuilt from scratch in the order of objects. An item is hidden when the result
     * holds its key with this same source, so items sharing a key with the chosen one on this side
     * are hidden too; an item held by the other side stays visible but is rendered disabled. The
     * filter is then applied and never touches the result itself.
     */
    private void refreshSourceList(DefaultListModel<T> model, List<T> objects, Source source) {
        model.clear();
        for (T value : objects) {
            int resultIndex = findResultByKey(value);
            boolean selectedFromThisSource = resultIndex >= 0 && resultListModel.get(resultIndex).getSource() == source;
            if (!selectedFromThisSource && filter.test(value)) {
                model.addElement(value);
            }
        }
    }

    /**
     * Add buttons need at least one selected or visible item whose key is free. Overwrite buttons
     * only need a selection or visible rows, because overwriting replaces taken keys.
     */
    private void updateActionAvailability() {
        addLeftButton.setEnabled(hasAddableSelection(leftList));
        addRightButton.setEnabled(hasAddableSelection(rightList));
        overwriteLeftButton.setEnabled(!leftList.isSelectionEmpty());
        overwriteRightButton.setEnabled(!rightList.isSelectionEmpty());
        addAllLeftButton.setEnabled(hasAddableValue(leftListModel));
        addAllRightButton.setEnabled(hasAddableValue(rightListModel));
        overwriteAllLeftButton.setEnabled(!leftListModel.isEmpty());
        overwriteAllRightButton.setEnabled(!rightListModel.isEmpty());
        removeResultButton.setEnabled(!resultList.isSelectionEmpty());
        clearResultButton.setEnabled(!resultListModel.isEmpty());
    }

    /**
     * Example: with five rows, the old index 3 selected and two rows removed, the size is 3, so
     * row 2 is selected. A negative index or an empty list leaves the list with no selection.
     */
    private void restoreSelectedIndex(JList<?> list, int selectedIndex) {
        if (selectedIndex < 0 || list.getModel().getSize() == 0) {
            return;
        }
        list.setSelectedIndex(Math.min(selectedIndex, list.getModel().getSize() - 1));
    }

    private boolean hasAddableSelection(JList<T> sourceList) {
        for (T value : sourceList.getSelectedValuesList()) {
            if (isAddable(value)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasAddableValue(DefaultListModel<T> sourceModel) {
        for (int i = 0; i < sourceModel.size(); i++) {
            if (isAddable(sourceModel.get(i))) {
                return true;
            }
        }
        return false;
    }

    private boolean isAddable(T value) {
        return findResultByKey(value) < 0;
    }

    /**
     * A linear scan that applies keyProvider to every result entry on each call and returns the
     * first match, or -1. Callers run it once per item, so a rebuild costs about items times
     * results key computations.
     */
    private int findResultByKey(T value) {
        Object key = keyProvider.apply(value);
        for (int i = 0; i < resultListModel.size(); i++) {
            if (Objects.equals(key, keyProvider.apply(resultListModel.get(i).getValue()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the items into the panel's own list, so later changes to the caller's list take
     * effect only on the next call. Result entries from earlier objects remain in the result.
     */
    public void setLeftObjects(List<T> objects) {
        leftObjects.clear();
        leftObjects.addAll(objects);
        refreshSourceLists();
    }

    public void setRightObjects(List<T> objects) {
        rightObjects.clear();
        rightObjects.addAll(objects);
        refreshSourceLists();
    }

    /**
     * Returns a new list in result order; changing it does not change the panel.
     */
    public List<SelectedValue<T>> getSelectedValues() {
        List<SelectedValue<T>> values = new ArrayList<>();
        for (int i = 0; i < resultListModel.size(); i++) {
            values.add(resultListModel.get(i));
        }
        return values;
    }

    public boolean hasSelections() {
        return !resultListModel.isEmpty();
    }

    public void setTitles(String leftTitle, String resultTitle, String rightTitle) {
        // Titled borders replace whatever border each scroll pane had before.
        leftScrollPane.setBorder(BorderFactory.createTitledBorder(leftTitle));
        resultScrollPane.setBorder(BorderFactory.createTitledBorder(resultTitle));
        rightScrollPane.setBorder(BorderFactory.createTitledBorder(rightTitle));
    }

    public void setResultActionTexts(String removeText, String clearText) {
        removeResultButton.setText(removeText);
        clearResultButton.setText(clearText);
    }

    public void setLeftActionToolTips(String add, String overwrite, String addAll, String overwriteAll) {
        addLeftButton.setToolTipText(add);
        overwriteLeftButton.setToolTipText(overwrite);
        addAllLeftButton.setToolTipText(addAll);
        overwriteAllLeftButton.setToolTipText(overwriteAll);
    }

    public void setRightActionToolTips(String add, String overwrite, String addAll, String overwriteAll) {
        addRightButton.setToolTipText(add);
        overwriteRightButton.setToolTipText(overwrite);
        addAllRightButton.setToolTipText(addAll);
        overwriteAllRightButton.setToolTipText(overwriteAll);
    }

    public void setDisplayTextProvider(Function<T, String> displayTextProvider) {
        this.displayTextProvider = Objects.requireNonNull(displayTextProvider);
        // Only a repaint is needed, because both renderers read the provider while painting.
        repaint();
    }

    /**
     * The filter changes which items the source models contain, so they are rebuilt; result
     * entries are not filtered.
     */
    public void setFilter(Predicate<T> filter) {
        this.filter = Objects.requireNonNull(filter);
        refreshSourceLists();
    }

    /**
     * No repaint is done, so the new tooltips appear on the next render of the cells.
     */
    public void setConflictToolTipProvider(Function<Source, String> conflictToolTipProvider) {
        this.conflictToolTipProvider = Objects.requireNonNull(conflictToolTipProvider);
    }

    /**
     * Replaces any earlier colors for that side; they apply to its source list and to result
     * entries that came from it.
     */
    public void setSourceColors(Source source, Color background, Color selectionBackground, Color foreground) {
        sourceColors.put(source, new SourceColors(background, selectionBackground, foreground));
        repaint();
    }

    /**
     * When no colors are set, the renderer keeps the colors already set by the superclass call;
     * when they are set, the foreground is applied whether or not the cell is selected.
     */
    private void applySourceColors(DefaultListCellRenderer renderer, Source source, boolean isSelected) {
        SourceColors colors = sourceColors.get(source);
        if (colors == null) {
            return;
        }
        renderer.setBackground(isSelected ? colors.selectionBackground : colors.background);
        renderer.setForeground(colors.foreground);
    }

    /**
     * An immutable pair of item and origin; the private constructor means only the panel creates
     * these.
     */
    public static final class SelectedValue<T> {
        private final T value;
        private final Source source;

        private SelectedValue(T value, Source source) {
            this.value = value;
            this.source = source;
        }

        public T getValue() {
            return value;
        }

        public Source getSource() {
            return source;
        }
    }

    /**
     * Bound to one list and side, so the double click adds with the matching Source.
     */
    private final class SourceListMouseListener extends MouseAdapter {
        private final JList<T> sourceList;
        private final Source source;

        private SourceListMouseListener(JList<T> sourceList, Source source) {
            this.sourceList = sourceList;
            this.source = source;
        }

        @Override
        public void mouseClicked(MouseEvent event) {
            if (event.getClickCount() % 2 == 0) {
                addSelected(sourceList, source, false);
            }
        }
    }

    /**
     * Cells whose key is already in the result are drawn disabled, which in practice means taken
     * from the other side, because same-side matches are hidden during the rebuild.
     */
    private final class SourceCellRenderer extends DefaultListCellRenderer {
        private final Source source;

        private SourceCellRenderer(Source source) {
            this.source = source;
        }

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            T typedValue = (T) value;
            setText(displayTextProvider.apply(typedValue));
            int resultIndex = findResultByKey(typedValue);
            boolean enabled = resultIndex < 0;
            setEnabled(enabled);
            // The source colors are applied before the disabled foreground, so the grey color
            // overrides a custom foreground on conflicting rows.
            applySourceColors(this, source, isSelected);
            if (enabled) {
                // The tooltip is reset to null explicitly because the same renderer instance
                // paints every cell and would otherwise keep the last conflict text.
                setToolTipText(null);
            } else {
                setForeground(disabledForeground());
                setToolTipText(conflictToolTipProvider.apply(resultListModel.get(resultIndex).getSource()));
            }
            return component;
        }
    }

    /**
     * Draws each result entry with the colors of its origin, so the user can see which side it
     * came from.
     */
    private final class ResultCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Values that are not SelectedValue keep the default text and colors from the
            // superclass.
            if (value instanceof SelectedValue) {
                @SuppressWarnings("unchecked")
                SelectedValue<T> selection = (SelectedValue<T>) value;
                setText(displayTextProvider.apply(selection.getValue()));
                applySourceColors(this, selection.getSource(), isSelected);
            }
            return component;
        }
    }

    /**
     * Uses grey when the look and feel defines no disabled label color.
     */
    private static Color disabledForeground() {
        Color disabledForeground = UIManager.getColor("Label.disabledForeground");
        return disabledForeground == null ? Color.GRAY : disabledForeground;
    }

    private static final class SourceColors {
        private final Color background;
        private final Color selectionBackground;
        private final Color foreground;

        private SourceColors(Color background, Color selectionBackground, Color foreground) {
            this.background = background;
            this.selectionBackground = selectionBackground;
            this.foreground = foreground;
        }
    }
}
