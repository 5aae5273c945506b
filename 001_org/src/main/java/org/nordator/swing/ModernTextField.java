/*
 * Single-line text field with a right-click popup held by one mouse-listening PopupAdapter,
 * DefaultTextPopup until setPopup replaces it. It also paints a placeholder hint while empty, with
 * a default extra top margin of 2.
 */
package org.nordator.swing;

import java.awt.Graphics;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.nordator.swing.popup.DefaultTextPopup;
import org.nordator.swing.popup.PopupAdapter;
import org.torvavex.util.MiscUtils;

public class ModernTextField extends JTextField {
    
    private final transient PopupAdapter popupAdapter;
    private final Placeholder placeholder = new Placeholder(this);

    public ModernTextField() {
        super();
        popupAdapter = new PopupAdapter();
        setPopup(new DefaultTextPopup(this));
        addMouseListener(popupAdapter);
    }

    public void setPopup(JPopupMenu popup) {
        popupAdapter.setPopup(popup);
    }

    public void setPlaceholder(String text) {
        setPlaceholder(text, 2);
    }

    public void setPlaceholder(String text, int topMargin) {
        placeholder.setAdditionalTopMargin(topMargin);
        placeholder.setText(text);
    }

    /**
     * Painting the hint after super.paintComponent puts it over the field background, and it
     * appears only while MiscUtils.isNull judges the text empty.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (MiscUtils.isNull(getText())) {
            placeholder.paint(g);
        }
    }

}
