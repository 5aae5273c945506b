package org.nordator.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.torvavex.util.MiscUtils;

/**
 * Draws a hint string inside a text component's left and top margins, in the component's
 * disabled-text colour, and only while text is set and the parent is enabled. The owning text
 * field or area calls paint from its own paintComponent with its Graphics, so the position is in
 * the parent's coordinates.
 */
final class Placeholder extends JComponent {

    private final JTextComponent parentComponent;
    private int additionalTopMargin;
    private String text;

    public Placeholder(JTextComponent parentComponent) {
        this.parentComponent = Objects.requireNonNull(parentComponent);
        this.additionalTopMargin = 0;
    }

    public void setAdditionalTopMargin(int value) {
        additionalTopMargin = value;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void paint(Graphics g) {
        if (MiscUtils.notNull(text) && parentComponent.isEnabled()) {
            // Hints and colour are set on a copy of the Graphics, disposed at the end, so the
            // parent's painting state is left unchanged.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2.setColor(parentComponent.getDisabledTextColor());
            g2.drawString(text, leftInset(), baselineY());
            g2.dispose();
        }
    }

    private int leftInset() {
        return parentComponent.getMargin().left;
    }

    /**
     * Example: font ascent 12, margin top 2 and the additional margin 2 from
     * setPlaceholder(String) put the baseline at y = 16.
     */
    private int baselineY() {
        return getFontMetrics(parentComponent.getFont()).getAscent() +
                parentComponent.getMargin().top + additionalTopMargin;
    }

}
