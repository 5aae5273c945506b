/*
 * Multi-line text area with a replaceable right-click popup, DefaultTextPopup by default, plus
 * hint text over the empty area. The single PopupAdapter stays registered as a mouse listener, so
 * setPopup only swaps the menu it shows; setPlaceholder without a margin uses 2.
 */
package org.nordator.swing;

import java.awt.Graphics;

import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

import org.nordator.swing.popup.DefaultTextPopup;
import org.nordator.swing.popup.PopupAdapter;
import org.torvavex.util.MiscUtils;

public class ModernTextArea extends JTextArea {
    
    private final transient PopupAdapter popupAdapter;
    private final Placeholder placeholder = new Placeholder(this);

    public ModernTextArea() {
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
     * The hint is drawn after normal painting so it sits on top, and only while MiscUtils.isNull
     * judges the text empty.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (MiscUtils.isNull(getText())) {
            placeholder.paint(g);
        }
    }


}
