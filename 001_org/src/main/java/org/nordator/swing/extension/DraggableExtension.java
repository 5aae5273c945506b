/*
 * Lets the user reorder a ModernTabbedPane's tabs by dragging, showing a half-transparent ghost of
 * the dragged tab. A press on a tab captures it as an image and records where it was grabbed.
 * Drags show the glass pane, slide the ghost horizontally with the cursor at the tab's own height,
 * and move the tab once the cursor enters the middle zone of another tab. Release hides the ghost
 * and clears the drag state. A non-null ghostImage is what allows a drag to start, and the glass
 * pane is installed on the tabbed pane once it becomes displayable.
 */
package org.nordator.swing.extension;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.nordator.swing.ModernTabbedPane;

public final class DraggableExtension implements Extension<ModernTabbedPane>,
        MouseMotionListener, HierarchyListener, MouseListener {

    private ModernTabbedPane tabbedPane;

    private GhostGlassPane glassPane;
    private BufferedImage ghostImage;

    private boolean isDragging;

    private int draggedIndex;

    private int yOffset;
    private int xOffset;

    /**
     * Searches by x alone, returning the first tab whose right edge lies past the cursor. With
     * tabs spanning 0–100, 100–180 and 180–260, x = 150 gives 1 and x = 300 gives 2. This relies
     * on the single tab row set in applyFor.
     */
    private int getTargetIndex(int mousePosition) {
        for (int tabIndex = 0; tabIndex < tabbedPane.getTabCount(); tabIndex++) {
            Rectangle boundsForIndex = tabbedPane.getBoundsAt(tabIndex);
            if (mousePosition < boundsForIndex.x + boundsForIndex.width) {
                return tabIndex;
            }
        }
        return tabbedPane.getTabCount() - 1; // Вернуть последний индекс, если не найдено
    }

    @Override
    public void applyFor(ModernTabbedPane tabbedPane) {
        glassPane = new GhostGlassPane();
        this.tabbedPane = tabbedPane;
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabbedPane.addMouseMotionListener(this);
        tabbedPane.addHierarchyListener(this);
        tabbedPane.addMouseListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Middle-button drags are left alone, and a null image means the press did not land on a
        // tab.
        if (SwingUtilities.isMiddleMouseButton(e) || ghostImage == null) {
            return;
        }
        if (!isDragging) {
            isDragging = true;
            glassPane.setVisible(true);
        }

        // Рассчитываем смещение для перемещения "призрака"
        Point glassPaneLocation = new Point(e.getLocationOnScreen().x - xOffset, yOffset);
        SwingUtilities.convertPointFromScreen(glassPaneLocation, glassPane);
        glassPane.setPaintLocation(glassPaneLocation);

        // Рассчитываем индекс для перемещения
        int targetIndex = getTargetIndex(e.getX());
        if (targetIndex != draggedIndex) {
            Rectangle draggedBounds = tabbedPane.getBoundsAt(draggedIndex);
            Rectangle targetBounds = tabbedPane.getBoundsAt(targetIndex);
            // When the target is wider, only a zone as wide as the dragged tab, centred on the
            // target, triggers the move. For example, with the target at x 300 and width 200, and
            // the dragged tab 100 wide, delta is 50 and the zone is 350–450. This stops two tabs
            // of unequal width swapping back and forth. When the target is narrower, delta is 0
            // and the whole tab counts.
            int delta = Math.max(0, (targetBounds.width - draggedBounds.width) / 2);
            int rightCorner = targetBounds.x + targetBounds.width - delta;
            int leftCorner = targetBounds.x + delta;
            int mousePosition = e.getX();
            if (mousePosition > leftCorner && mousePosition < rightCorner) {
                tabbedPane.moveTab(draggedIndex, targetIndex);
                // After a move, the dragged tab sits at the target index, so later swaps are
                // measured from there.
                draggedIndex = targetIndex;
            }
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // ignore
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0 && tabbedPane.isDisplayable()) {
            tabbedPane.setGlassPane(Objects.requireNonNull(glassPane));
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Painting the whole pane into an image the size of the tab, shifted by the tab's origin,
        // clips the result to just that tab.
        draggedIndex = tabbedPane.tabIndexForPosition(e.getX(), e.getY());
        if (draggedIndex > -1) {
            Rectangle tabBounds = tabbedPane.getBoundsAt(draggedIndex);
            Point paneLocation = tabbedPane.getLocationOnScreen();
            Point mouseLocation = e.getLocationOnScreen();
            ghostImage = new BufferedImage(tabBounds.width, tabBounds.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics2D = ghostImage.createGraphics();
            graphics2D.translate(-tabBounds.x, -tabBounds.y);
            tabbedPane.paint(graphics2D);
            graphics2D.dispose();

            // Вычисляем смещение в пределах вкладки
            xOffset = mouseLocation.x - paneLocation.x - tabBounds.x;
            yOffset = paneLocation.y + tabBounds.y;
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // All drag state is reset on every release, even when no drag started.
        glassPane.setVisible(false);
        isDragging = false;
        ghostImage = null;
        draggedIndex = -1;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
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

    /**
     * Paints the ghost image at half opacity at the last location given, and paints nothing until
     * both the image and the location exist.
     */
    private final class GhostGlassPane extends JComponent {

        private Point paintLocation;

        @Override
        protected void paintComponent(Graphics g) {
            if (ghostImage != null && paintLocation != null) {
                Graphics2D graphics2D = (Graphics2D) g.create();
                graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                graphics2D.drawImage(ghostImage, paintLocation.x, paintLocation.y, null);
                graphics2D.dispose();
            }
        }

        public void setPaintLocation(Point point) {
            this.paintLocation = point;
            repaint();
        }

    }

}
