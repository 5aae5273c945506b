/*
 * Popup menu for a ModernTabbedPane with three actions: close the tab at tabIndex, close every
 * other tab, and close all tabs. The caller must set tabIndex with setTabIndex before the menu is
 * used; it starts at -1, and the actions pass it straight to the pane.
 */
package org.nordator.swing.popup;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.nordator.localization.Bundles;
import org.nordator.swing.ModernTabbedPane;
import org.torvavex.swing.menu.MenuItemFactory;

/**
 * Popup menu which is applied to {@link ModernTabbedPane} and includes
 * operations for closing tabs.
 *
 * @see ModernTabbedPane
 *
 */
public class DefaultTabPopup extends JPopupMenu {

    protected final transient ModernTabbedPane tabbedPane;
    /**
     * Index that the close actions act on; it is -1 until setTabIndex is called.
     */
    protected int tabIndex;

    protected JMenuItem closeSelected;
    protected JMenuItem closeOthers;
    protected JMenuItem closeAll;

    public DefaultTabPopup(ModernTabbedPane tabbedPane) {
        super();
        this.tabbedPane = tabbedPane;
        this.tabIndex = -1;
        initialize();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized.
     */
    protected void initialize() {
        this.closeOthers = MenuItemFactory.createMenuItem(Bundles.get("common.popup.close.others"));
        this.closeSelected = MenuItemFactory.createMenuItem(Bundles.get("common.popup.close"));
        this.closeAll = MenuItemFactory.createMenuItem(Bundles.get("common.popup.close.all"));

        closeSelected.addActionListener(e -> closeSelectedTab());
        closeOthers.addActionListener(e -> closeAllOtherTabs());
        closeAll.addActionListener(e -> closeAllTabs());
        // The menu order is close, close others, close all, whatever order the items were created
        // in.
        add(closeSelected);
        add(closeOthers);
        add(closeAll);
    }

    private void closeAllOtherTabs() {
        // Passes tabIndex to the pane's indexed removeAllTabs overload.
        tabbedPane.removeAllTabs(tabIndex);
    }

    private void closeSelectedTab() {
        tabbedPane.removeTabAt(tabIndex);
    }

    private void closeAllTabs() {
        tabbedPane.removeAllTabs();
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
