/*
 * Shows two texts side by side with their line differences highlighted, and steps through them
 * with previous and next buttons. setTexts loads the original into the left area and the revised
 * text into the right, diffs them line by line and turns each delta into document offsets. It then
 * gives that list to the overlay and jumps to the first difference. Scrolling either viewport
 * repaints the overlay. A synchronising extension keeps the two scroll panes together, except
 * during button navigation, which switches it off so each side can be centred on its own offset.
 * The constructor builds components before listeners because the listeners use the scroll panes.
 */
package org.nordator.swing.differences;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.nordator.gui.WidgetFactory;
import org.nordator.gui.text.SQLTextArea;
import org.nordator.gui.text.TextAreaScrollPane;
import org.nordator.log.Log;
import org.nordator.swing.ModernLayeredPane;
import org.nordator.swing.extension.SynchronizableExtension;
import org.torvavex.swing.layouts.GridBagHelper;
import org.torvavex.util.MiscUtils;

public class ModernDifferencesPanel extends JPanel {

    private transient SynchronizableExtension synchronizableExtension;

    private transient List<DifferencesDelta> deltaList;
    private int navigationIndex;

    private DifferencesPaintLayer paintLayer;

    private TextAreaScrollPane rightScroll;
    private TextAreaScrollPane leftScroll;

    private SQLTextArea rightTextArea;
    private SQLTextArea leftTextArea;

    private JButton previousButton;
    private JButton nextButton;

    public ModernDifferencesPanel() {
        super(new GridBagLayout());
        initializeComponents();
        initializeListeners();
        initializeLayout();
    }

    private void initializeComponents() {
        previousButton = WidgetFactory.createRolloverButton("prevButton", "icon_move_up");
        nextButton = WidgetFactory.createRolloverButton("nextButton", "icon_move_down");

        rightTextArea = WidgetFactory.createSqlTextArea("rightTextArea", false);
        leftTextArea = WidgetFactory.createSqlTextArea("leftTextArea", false);

        paintLayer = new DifferencesPaintLayer(rightTextArea, leftTextArea);

        leftScroll = new TextAreaScrollPane(leftTextArea);
        rightScroll = new TextAreaScrollPane(rightTextArea);

        leftScroll.setFontModel(rightScroll.getFontModel());
    }

    private void initializeListeners() {
        synchronizableExtension = new SynchronizableExtension();
        synchronizableExtension.applyFor(rightScroll);
        synchronizableExtension.applyFor(leftScroll);

        // Any viewport change, whether a scroll or a resize, moves the blocks on screen, so the
        // overlay must be redrawn.
        rightScroll.getViewport().addChangeListener(e -> refreshPaintLayer());
        leftScroll.getViewport().addChangeListener(e -> refreshPaintLayer());

        previousButton.addActionListener(e -> previousDifference());
        nextButton.addActionListener(e -> nextDifference());
    }

    private void initializeLayout() {
        JPanel buttonsPanel = WidgetFactory.createPanel("buttonsPanel");

        JSplitPane splitPane = new JSplitPane();
        splitPane.setRightComponent(rightScroll);
        splitPane.setLeftComponent(leftScroll);
        splitPane.setDividerLocation(0.5);
        splitPane.setResizeWeight(0.5d);

        JLayeredPane layeredPane = new ModernLayeredPane();
        // The split pane sits on the default layer and the overlay on the palette layer above it,
        // so the highlights paint over the text.
        layeredPane.add(splitPane, JLayeredPane.DEFAULT_LAYER);
        layeredPane.add(paintLayer, JLayeredPane.PALETTE_LAYER);

        GridBagHelper gbh = new GridBagHelper().anchorCenter();
        buttonsPanel.add(previousButton, gbh);
        buttonsPanel.add(nextButton, gbh.nextRow());

        gbh = new GridBagHelper().anchorNorthWest();
        add(layeredPane, gbh.fillBoth().xWeightMax().spanY());
        add(buttonsPanel, gbh.nextCol().xWeightMin());
    }

    /**
     * Both documents are filled before diffing because asDelta resolves line numbers against them.
     * A null text becomes an empty line list.
     */
    public void setTexts(String original, String revised) {
        leftTextArea.setText(original);
        rightTextArea.setText(revised);

        // String.split drops trailing empty strings, so "a\nb\n" gives [a, b] and a final newline
        // adds no line.
        List<String> revisedLines = revised != null ? Arrays.asList(revised.split("\n")) : List.of();
        List<String> originalLines = original != null ? Arrays.asList(original.split("\n")) : List.of();

        deltaList = DiffUtils.diff(originalLines, revisedLines)
                .getDeltas()
                .stream()
                .map(this::asDelta)
                .toList();

        paintLayer.setDeltaList(deltaList);

        // Setting -1 makes the first nextDifference land on index 0. That call is queued so it
        // runs after events already pending for the new text.
        navigationIndex = -1;
        SwingUtilities.invokeLater(this::nextDifference);
    }

    /**
     * This does nothing unless MiscUtils.notEmpty accepts the list, and it wraps to the end. With
     * 5 deltas, index 0 goes to 4.
     */
    public void previousDifference() {
        if (MiscUtils.notEmpty(deltaList)) {
            navigationIndex--;
            if (navigationIndex < 0) {
                navigationIndex = deltaList.size() - 1;
            }
            scrollToNavigationIndex();
        }
    }

    /**
     * This wraps to the start, so with 5 deltas index 4 goes to 0.
     */
    public void nextDifference() {
        if (MiscUtils.notEmpty(deltaList)) {
            navigationIndex++;
            if (navigationIndex >= deltaList.size()) {
                navigationIndex = 0;
            }
            scrollToNavigationIndex();
        }
    }

    /**
     * Synchronisation is off while both sides scroll, so moving one side does not drag the other
     * away from its own offset. The finally block turns it back on even if the offset cannot be
     * resolved.
     */
    private void scrollToNavigationIndex() {
        try {
            synchronizableExtension.setEnabled(false);
            DifferencesDelta delta = deltaList.get(navigationIndex);
            scrollToOffset(rightTextArea, delta.getOffsetRight());
            scrollToOffset(leftTextArea, delta.getOffsetLeft());
        }
        catch (BadLocationException e) {
            Log.error(e.getMessage(), e);
        }
        finally {
            synchronizableExtension.setEnabled(true);
        }
    }

    /**
     * Centres the offset's line vertically, then clamps the position: y = top − half the viewport
     * + half the line, capped at text height minus viewport height. For example, a line at 1000
     * with height 16 and a 400 px viewport gives 808; a 1100 px text caps it at 700. This only
     * acts when the text area's parent is a JViewport.
     */
    private void scrollToOffset(SQLTextArea textArea, int offset) throws BadLocationException {
        if (textArea.getParent() instanceof JViewport viewport) {
            Rectangle bounds = textArea.modelToView2D(offset).getBounds();
            Dimension viewSize = viewport.getExtentSize();
            int y = Math.max(bounds.y - viewSize.height / 2 + bounds.height / 2, 0);
            y = Math.min(y, textArea.getHeight() - viewSize.height);
            viewport.setViewPosition(new Point(0, y));
        }
    }

    /**
     * The left document goes with the source and the right with the target, matching the
     * diff(original, revised) argument order.
     */
    private DifferencesDelta asDelta(AbstractDelta<String> abstractDelta) {
        return new DifferencesDelta(abstractDelta, leftTextArea.getDocument(), rightTextArea.getDocument());
    }

    private void refreshPaintLayer() {
        if (paintLayer != null) {
            paintLayer.revalidate();
            paintLayer.repaint();
        }
    }

}
