package org.nordator.components;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * A button showing a colour swatch; pressing it lets the user choose another colour.
 */
public class ColourChooserButton extends JButton {

    private Color colour;

    public ColourChooserButton(Color colour) {
        this.colour = colour;
        addActionListener(e -> {
            Color chosen = JColorChooser.showDialog(this, getName(), this.colour);
            if (chosen != null) {
                setColour(chosen);
            }
        });
    }

    public Color getColour() {
        return colour;
    }

    public void setColour(Color colour) {
        this.colour = colour;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The swatch fills the button inside a 6 px margin.
        g.setColor(isEnabled() ? colour : colour.brighter());
        g.fillRect(6, 6, getWidth() - 12, getHeight() - 12);
        g.setColor(getForeground());
        g.drawRect(6, 6, getWidth() - 13, getHeight() - 13);
    }

}
