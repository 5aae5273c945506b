/*
 * Keeps several scroll panes scrolled together. applyFor adds a pane's horizontal and vertical
 * bars to two shared lists and listens to each bar. Any bar's adjustment pushes its value to every
 * bar in the same list.
 */
package org.nordator.swing.extension;

import java.awt.event.AdjustmentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public final class SynchronizableExtension implements Extension<JScrollPane> {

    /**
     * Bars of every pane passed to applyFor, one list per axis; no bar is ever removed.
     */
    private final List<JScrollBar> horizontalScrollBars;
    private final List<JScrollBar> verticalScrollBars;

    /**
     * While false, adjustments are not propagated.
     */
    private boolean enabled;

    public SynchronizableExtension() {
        this.horizontalScrollBars = new ArrayList<>();
        this.verticalScrollBars = new ArrayList<>();
        this.enabled = true;
    }

    private void adjustHorizontal(AdjustmentEvent e) {
        adjustScrollBars(horizontalScrollBars, e.getValue());
    }

    private void adjustVertical(AdjustmentEvent e) {
        adjustScrollBars(verticalScrollBars, e.getValue());
    }

    private void adjustScrollBars(List<JScrollBar> scrollBars, int value) {
        if (!enabled) {
            return;
        }
        // Bars already at the value are skipped, and bars being dragged are left alone. Setting a
        // bar fires its own listener, which then finds every bar equal and stops, so the cascade
        // ends. The source bar is also in the list, but it already holds the value.
        scrollBars.stream().filter(bar -> !bar.getValueIsAdjusting()).filter(bar -> bar.getValue() != value).forEach(bar -> bar.setValue(value));
    }

    @Override
    public void applyFor(JScrollPane scrollPane) {
        JScrollBar horizontalScrollBar = scrollPane.getHorizontalScrollBar();
        horizontalScrollBar.addAdjustmentListener(this::adjustHorizontal);
        horizontalScrollBars.add(horizontalScrollBar);
        JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
        verticalScrollBar.addAdjustmentListener(this::adjustVertical);
        verticalScrollBars.add(verticalScrollBar);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
