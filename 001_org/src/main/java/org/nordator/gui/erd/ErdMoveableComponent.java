package org.nordator.gui.erd;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * A component of the diagram that the user selects by clicking (with Ctrl to add to the
 * selection) and moves by dragging.
 */
public abstract class ErdMoveableComponent extends JComponent {

    protected final ErdViewerPanel parent;
    private boolean selected;
    private Point dragStart;

    protected ErdMoveableComponent(ErdViewerPanel parent) {
        this.parent = parent;
        MouseAdapter mouse = new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                parent.selectComponent(ErdMoveableComponent.this, e.isControlDown());
                dragStart = e.getPoint();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                // The component never moves above or left of the canvas origin.
                setLocation(Math.max(0, getX() + e.getX() - dragStart.x), Math.max(0, getY() + e.getY() - dragStart.y));
                parent.componentMoved();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

}
