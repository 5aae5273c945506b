package org.nordator.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLayeredPane;

/**
 * Layered pane whose layers all cover its whole area, so an overlay lies exactly over the
 * component below it. Its preferred size is the largest of its children's.
 */
public class ModernLayeredPane extends JLayeredPane {

    @Override
    public void doLayout() {
        for (Component component : getComponents()) {
            component.setBounds(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = new Dimension();
        for (Component component : getComponents()) {
            Dimension preferred = component.getPreferredSize();
            size.width = Math.max(size.width, preferred.width);
            size.height = Math.max(size.height, preferred.height);
        }
        return size;
    }

}
