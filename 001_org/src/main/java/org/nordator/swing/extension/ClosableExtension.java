/*
 * Makes a ModernTabbedPane's tabs closable. Each time a tab changes, it replaces that tab's header
 * with a panel holding an icon label, a title label and a close label. Pressing the middle mouse
 * button over a tab removes that tab. applyFor must run first, because every handler uses the pane
 * it stores.
 */
package org.nordator.swing.extension;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.nordator.gui.WidgetFactory;
import org.nordator.swing.CloseTabLabel;
import org.nordator.swing.ModernTabbedPane;
import org.nordator.swing.listener.TabChangeListener;
import org.torvavex.swing.layouts.GridBagHelper;

public final class ClosableExtension implements Extension<ModernTabbedPane>, TabChangeListener, MouseListener {

    private ModernTabbedPane tabbedPane;

    /**
     * The header is built from the tab's current title and icon, so it shows the values in effect
     * when the tab last changed.
     */
    private Component createTabComponent(int tabIndex) {
        String title = tabbedPane.getTitleAt(tabIndex);
        Icon icon = tabbedPane.getIconAt(tabIndex);
        GridBagHelper gbh = new GridBagHelper().fillBoth().spanY();
        JPanel tabComponent = WidgetFactory.createPanel(title);
        tabComponent.add(WidgetFactory.createLabel(icon), gbh.right(5));
        tabComponent.add(WidgetFactory.createLabel(title), gbh.nextCol());
        // Closing looks the tab up by its component at click time, so it still finds it after tabs
        // move.
        tabComponent.add(new CloseTabLabel(title, () -> closeTab(tabComponent), tabbedPane), gbh.nextCol().right(0).spanX());
        // A colour with zero alpha lets the tab's own background show through the header panel.
        tabComponent.setBackground(new Color(0x0, true));
        return tabComponent;
    }

    /**
     * If the component is no longer in the pane, the index is -1 and nothing is removed.
     */
    private void closeTab(Component tabComponent) {
        int tabIndex = tabbedPane.indexOfTabComponent(tabComponent);
        if (tabIndex > -1) {
            tabbedPane.removeTabAt(tabIndex);
        }
    }

    @Override
    public void applyFor(ModernTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
        tabbedPane.addMouseListener(this);
        tabbedPane.addTabChangeListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void tabChanged(int index) {
        tabbedPane.setTabComponentAt(index, createTabComponent(index));
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // ignore
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // This acts on press rather than click, and only for the middle button.
        // tabIndexForPosition yields -1 off any tab, which the range check rejects.
        if (SwingUtilities.isMiddleMouseButton(e)) {
            int tabIndex = tabbedPane.tabIndexForPosition(e.getX(), e.getY());
            if (tabIndex > -1 && tabIndex < tabbedPane.getTabCount()) {
                tabbedPane.removeTabAt(tabIndex);
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // ignore
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // ignore
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // ignore
    }

}
