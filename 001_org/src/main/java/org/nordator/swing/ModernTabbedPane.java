package org.nordator.swing;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.nordator.swing.listener.TabChangeListener;

/* 
 * A component that allows multiple widgets to be displayed in tabs, and manipulated.
 */
public class ModernTabbedPane extends JTabbedPane implements MouseListener {

    /**
     * Each listener is called with the tab index whenever a tab is inserted or retitled.
     */
    private final transient List<TabChangeListener> tabChangeListeners = new ArrayList<>();

    public ModernTabbedPane() {
        super();
        addMouseListener(this);
    }

    /**
     * Remove all tabs except those whose indecies are specified. 
     *
     * @param excluding The set of tab indices to not remove.
     * @return true if all the tabs were removed successfully, false otherwise.
     */
    public boolean removeAllTabs(int... excluding) {
        // Excluded indices refer to positions before any removal. Walking from the last tab down
        // keeps the lower indices unchanged while tabs are removed.
        final List<Integer> ignoredIndicies = IntStream.of(excluding).boxed().toList();
        for (int index = getTabCount() - 1; index > -1; index--) {
            if (!ignoredIndicies.contains(index)) {
                final Component component = getComponentAt(index);
                removeTabAt(index);
                // If the component is still in the pane, stop and return false. Tabs already
                // removed stay removed.
                if (indexOfComponent(component) >= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Move the location of a tab within the tabbed pane.
     *
     * @param oldIndex The old index of the tab.
     * @param newIndex The new index of the tab.
     */
    public void moveTab(int oldIndex, int newIndex) {
        // Tab properties are captured before removal because removeTabAt discards them. newIndex
        // counts positions after the removal. The calls go to super, so no tab change listener is
        // notified here.
        Component tabComponent = getTabComponentAt(oldIndex);
        Component component = getComponentAt(oldIndex);
        String tooltip = getToolTipTextAt(oldIndex);
        String title = getTitleAt(oldIndex);
        Icon icon = getIconAt(oldIndex);
        super.removeTabAt(oldIndex);
        super.insertTab(title, icon, component, tooltip, newIndex);
        super.setTabComponentAt(newIndex, tabComponent);
        super.setSelectedIndex(newIndex);
    }

    /**
     * Gets the index of the mouse/tab position. This is just a wrapper method, with simple
     * and more meaningful naming than the UI method.
     *
     * @param xPos X lookup on mouse position.
     * @param yPos Y lookup on mouse position.
     * @return the index of the tab position, -1 if no tab exists for the position.
     */
    public int tabIndexForPosition(int xPos, int yPos) {
        return getUI().tabForCoordinate(this, xPos, yPos);
    }

    /**
     * Sets the glass pane of the root container holding this tabbed pane.
     *
     * @param glassPane The glass pane to overlay.
     */
    public void setGlassPane(JComponent glassPane) { 
        // Does nothing while the root is not a RootPaneContainer, such as before the pane is
        // placed in a window.
        if (SwingUtilities.getRoot(this) instanceof RootPaneContainer rootPane) {
            rootPane.setGlassPane(glassPane);
        }
    } 

    /**
     * Hook for subclasses. It is invoked from both press and release, because platforms differ on
     * which event is the popup trigger.
     */
    protected void showPopup(MouseEvent e) { }

    /**
     * Add the object as a listener for event's associated with this component.
     *
     * @param l The listener to add.
     */
    public void addTabChangeListener(TabChangeListener l) {
        tabChangeListeners.add(l);
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        super.insertTab(title, icon, component, tip, index);
        // Listeners run after the superclass insert, so the new tab already exists when they are
        // notified. addTab also goes through here.
        tabChangeListeners.forEach(l -> l.tabChanged(index));
    }

    @Override
    public void setTitleAt(int index, String title) {
        super.setTitleAt(index, title);
        tabChangeListeners.forEach(l -> l.tabChanged(index));
    }

    @Override public void mouseClicked(MouseEvent e) { }

    @Override public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    @Override public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    @Override public void mouseEntered(MouseEvent e) { }

    @Override public void mouseExited(MouseEvent e) { }

}
