package org.nordator.swing;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.nordator.localization.Bundles;

/**
 * The close mark of a tab: a left click runs the close action; other buttons' presses go on to
 * the tabbed pane, so its popup and middle-click close still work over the mark.
 */
public class CloseTabLabel extends JLabel {

    private static final String MARK = "\u00D7";

    public CloseTabLabel(String title, Runnable closeAction, ModernTabbedPane tabbedPane) {
        super(MARK);
        setName("closeTabLabel");
        setToolTipText(Bundles.get(CloseTabLabel.class, "tooltip", title));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setForeground(UIManager.getColor("Label.disabledForeground"));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    closeAction.run();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                forward(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                forward(e);
            }

            // Drawn dimmed until the pointer is over it.
            @Override
            public void mouseEntered(MouseEvent e) {
                setForeground(UIManager.getColor("Label.foreground"));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setForeground(UIManager.getColor("Label.disabledForeground"));
            }

            private void forward(MouseEvent e) {
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    tabbedPane.dispatchEvent(SwingUtilities.convertMouseEvent(CloseTabLabel.this, e, tabbedPane));
                }
            }
        });
    }

}
