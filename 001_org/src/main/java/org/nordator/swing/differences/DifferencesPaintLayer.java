/*
 * Draws a see-through overlay above the split pane, highlighting each difference in both text
 * areas and joining the two blocks with a curved band. For each delta it finds the on-screen
 * rectangle of the block in each text area, converted into this layer's coordinates. It fills both
 * rectangles and the band between them in a colour chosen by delta type. The panel must call
 * setDeltaList before the first paint, because paintComponent iterates the list directly.
 */
package org.nordator.swing.differences;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.nordator.gui.text.SQLTextArea;
import org.nordator.log.Log;

final class DifferencesPaintLayer extends JComponent {

    private transient List<DifferencesDelta> deltaList;

    private final SQLTextArea rightTextArea;
    private final SQLTextArea leftTextArea;

    public DifferencesPaintLayer(SQLTextArea rightTextArea, SQLTextArea leftTextArea) {
        this.rightTextArea = rightTextArea;
        this.leftTextArea = leftTextArea;
    }

    public void setDeltaList(List<DifferencesDelta> deltaList) {
        this.deltaList = deltaList;
    }

    /**
     * The block's top comes from the view position of its start offset, its height is line count
     * times line height, and its x and width come from the visible rectangle. The block therefore
     * always spans the visible width whatever the horizontal scroll. For example, 3 lines at 16 px
     * give a height of 50, starting 2 px above the line. A block with 0 lines becomes a 2 px bar
     * at the insertion point. It returns null when the offset has no view position, and the caller
     * then skips that delta.
     */
    private Rectangle getBlockBounds(SQLTextArea textArea, int lineOffset, int linesCount) {
        try {
            Rectangle visibleRect = textArea.getVisibleRect();
            int deltaHeight = (linesCount * textArea.getLineHeight());

            Rectangle lineBounds = textArea.modelToView2D(lineOffset).getBounds();
            Point convertedPoint = SwingUtilities.convertPoint(textArea, visibleRect.x, lineBounds.y, this);
            return new Rectangle(convertedPoint.x, convertedPoint.y - 2, visibleRect.width, deltaHeight + 2);
        }
        catch (BadLocationException e) {
            Log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * The band runs from the left block's right edge to the right block's left edge. The control
     * points sit at least 40 px in from each end, or a third of the gap if that is larger; a 300
     * px gap gives 100, a 60 px gap gives 40. The path follows the top curve, goes down the right
     * edge, follows the bottom curve back, then closes.
     */
    private Path2D.Double buildConnection(Rectangle boundsLeft, Rectangle boundsRight) {
        int yLeft = boundsLeft.y + boundsLeft.height;
        int xLeft = boundsLeft.x + boundsLeft.width;
        int yRight = boundsRight.y + boundsRight.height;
        int xRight = boundsRight.x;

        int controlOffset = Math.max(40, (xRight - xLeft) / 3);
        int xRightOffset = xRight - controlOffset;
        int xLeftOffset = xLeft + controlOffset;

        Path2D.Double path = new Path2D.Double();
        path.moveTo(xLeft, boundsLeft.y);
        path.curveTo(xLeftOffset, boundsLeft.y, xRightOffset, boundsRight.y, xRight, boundsRight.y);
        path.lineTo(xRight, yRight);
        path.curveTo(xRightOffset, yRight, xLeftOffset, yLeft, xLeft, yLeft);
        path.closePath();
        return path;
    }

    private Color getColor(DifferencesDelta delta) {
        return switch (delta.getType()) {
            case CHANGE -> COLOR_CHANGE;
            case INSERT -> COLOR_INSERT;
            case DELETE -> COLOR_DELETE;
            case EQUAL -> null;
        };
    }

    /**
     * Reporting non-opaque makes Swing paint the text areas underneath first, so only the filled
     * shapes cover them.
     */
    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // A copy of the Graphics is used, so the rendering hints and colour set here do not leak
        // into other painting; it is disposed in the finally block.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        try {
            for (DifferencesDelta delta : deltaList) {
                Rectangle boundsRight = getBlockBounds(rightTextArea, delta.getOffsetRight(), delta.getSizeRight());
                Rectangle boundsLeft = getBlockBounds(leftTextArea, delta.getOffsetLeft(), delta.getSizeLeft());
                if (boundsRight != null && boundsLeft != null) {
                    Path2D.Double path = buildConnection(boundsLeft, boundsRight);
                    g2.setColor(getColor(delta));
                    g2.fill(boundsRight);
                    g2.fill(boundsLeft);
                    g2.fill(path);
                }
            }
        }
        finally {
            g2.dispose();
        }
    }

    private static final Color COLOR_INSERT = new Color(0x4D64FF64, true);
    private static final Color COLOR_CHANGE = new Color(0x4D6496FF, true);
    private static final Color COLOR_DELETE = new Color(0x4D646464, true);

}
