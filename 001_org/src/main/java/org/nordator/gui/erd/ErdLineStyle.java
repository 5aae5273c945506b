package org.nordator.gui.erd;

import java.awt.Color;

/**
 * How one kind of relationship line is drawn: line style (0 solid, 1 dotted, 2 dashed), weight,
 * arrow style (0 filled, 1 outline, 2 crow's foot) and colour (automatic or one custom colour).
 */
public class ErdLineStyle {

    private final int lineStyle;
    private final float lineWeight;
    private final int arrowStyle;
    private final boolean automaticLineColour;
    private final Color customLineColour;

    /** A solid, medium, filled-arrow line in automatic colours. */
    public ErdLineStyle() {
        this(0, 0, 2f, true);
    }

    public ErdLineStyle(int arrowStyle, int lineStyle, float lineWeight, boolean automaticLineColour) {
        this(lineStyle, lineWeight, arrowStyle, automaticLineColour, Color.BLACK);
    }

    public ErdLineStyle(int lineStyle, float lineWeight, int arrowStyle, boolean automaticLineColour, Color customLineColour) {
        this.lineStyle = lineStyle;
        this.lineWeight = lineWeight;
        this.arrowStyle = arrowStyle;
        this.automaticLineColour = automaticLineColour;
        this.customLineColour = customLineColour;
    }

    public ErdLineStyle(ErdLineStyle style) {
        this(style.lineStyle, style.lineWeight, style.arrowStyle, style.automaticLineColour, style.customLineColour);
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public float getLineWeight() {
        return lineWeight;
    }

    public int getArrowStyle() {
        return arrowStyle;
    }

    public boolean isAutomaticLineColour() {
        return automaticLineColour;
    }

    /** The custom colour, black when none was given. */
    public Color getCustomLineColour() {
        return customLineColour != null ? customLineColour : Color.BLACK;
    }

}
