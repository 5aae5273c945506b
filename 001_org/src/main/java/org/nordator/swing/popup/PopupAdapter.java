/*
 * Shows a JPopupMenu at the mouse position over the component that received the event. Both press
 * and release are checked because platforms differ in which of them is the popup trigger.
 */
package org.nordator.swing.popup;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Extended MouseAdapter for custom PopupMenu actions
 *
 */
public final class PopupAdapter extends MouseAdapter {

    /**
     * While null, no menu is shown; setPopup can swap it at any time.
     */
    private JPopupMenu popup;

    public PopupAdapter() {
        this(null);
    }

    public PopupAdapter(JPopupMenu popup) {
        setPopup(popup);
    }

    public void setPopup(JPopupMenu popup) {
        this.popup = popup;
    }

    private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger() && popup != null) {
            Component invoker = e.getComponent();
            this.popup.show(invoker, e.getX(), e.getY());
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }
}
