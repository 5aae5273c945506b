/*
 * Holds the diagram's ErdTable children at absolute positions and paints, beneath them, a white
 * background, optional page outlines and one line per relationship. relationships() is recomputed
 * on every paint by matching normalized table names across foreign-key constraints, each table's
 * view dependencies, and the viewer's logical and template relationships. paintRelationship
 * chooses the sides to join and a route by lineBend, then paintArrow marks the target end. The
 * three line styles and lineBend are loaded from ErdLineStylePreferences when the panel is built
 * and written back only when stylesChanged is called.
 */
package org.nordator.gui.erd;

import static org.nordator.database.objects.impl.ColumnConstraint.FOREIGN_KEY;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.nordator.gui.browser.ColumnConstraint;
import org.nordator.gui.browser.ColumnData;

/**
 * The canvas of the diagram: it holds the tables and draws the relationships between them
 * (foreign keys, view dependencies and logical relationships) in the user's line styles, and the
 * page margins when they are shown.
 */
public class ErdDependanciesPanel extends JComponent {

    /** The kinds of line, in the order of their styles. */
    enum Kind { PHYSICAL, VIEW, LOGICAL }

    /**
     * The column names are null for view dependencies and are passed as they are to getColumnY.
     */
    record Relationship(Kind kind, ErdTable source, String sourceColumn, ErdTable target, String targetColumn) { }

    /**
     * Pixels: the least gap for two tables to count as facing, the length of the straight stubs,
     * the loop offset and the curve's base reach.
     */
    private static final int STUB = 24;

    private final ErdViewerPanel viewer;
    private ErdLineStyle physicalRelationshipStyle;
    private ErdLineStyle viewDependencyStyle;
    private ErdLineStyle logicalRelationshipStyle;
    /**
     * 0 draws a right-angled elbow, 1 straight lines with stubs, any other value a curve.
     */
    private int lineBend;

    public ErdDependanciesPanel(ErdViewerPanel viewer) {
        this.viewer = viewer;
        // With no layout manager, each table keeps the bounds it is given, which getPreferredSize
        // and the line ends are both based on.
        setLayout(null);
        setOpaque(true);
        ErdLineStylePreferences.Settings settings = ErdLineStylePreferences.load();
        physicalRelationshipStyle = settings.physicalRelationshipStyle();
        viewDependencyStyle = settings.viewDependencyStyle();
        logicalRelationshipStyle = settings.logicalRelationshipStyle();
        lineBend = settings.lineBend();
    }

    /** Stores the current styles as the user's preferences. */
    public void stylesChanged() {
        // The setters only change the fields; this call is what stores them.
        ErdLineStylePreferences.save(physicalRelationshipStyle, viewDependencyStyle, logicalRelationshipStyle, lineBend);
    }

    ErdTable[] getTables() {
        List<ErdTable> tables = new ArrayList<>();
        // Only ErdTable children are returned, in child order; other components are skipped.
        for (Component component : getComponents()) {
            if (component instanceof ErdTable table) {
                tables.add(table);
            }
        }
        return tables.toArray(new ErdTable[0]);
    }

    /**
     * Every relationship whose two ends are tables of the diagram: foreign keys, then view
     * dependencies, then logical relationships (the user's and the template's).
     */
    List<Relationship> relationships() {
        // Keyed by normalized name, so a quoted or differently cased reference still finds its
        // table; a later table with the same normalized name replaces an earlier one.
        Map<String, ErdTable> tablesByName = new HashMap<>();
        for (ErdTable table : getTables()) {
            tablesByName.put(ErdLogicalRelationship.normalize(table.getTableName()), table);
        }
        List<Relationship> result = new ArrayList<>();
        for (ErdTable table : getTables()) {
            for (ColumnData column : table.getTableColumns()) {
                for (ColumnConstraint constraint : column.getColumnConstraintsArray()) {
                    ErdTable target = tablesByName.get(ErdLogicalRelationship.normalize(constraint.getRefTable()));
                    // Constraints that are not foreign keys, or whose referenced table is not on
                    // the diagram, add no line.
                    if (constraint.getType() == FOREIGN_KEY && target != null) {
                        result.add(new Relationship(Kind.PHYSICAL, table, column.getColumnName(), target, constraint.getRefColumn()));
                    }
                }
            }
        }
        for (ErdTable table : getTables()) {
            for (String name : table.getViewDependencies()) {
                ErdTable target = tablesByName.get(ErdLogicalRelationship.normalize(name));
                if (target != null) {
                    result.add(new Relationship(Kind.VIEW, table, null, target, null));
                }
            }
        }
        // A copy, so adding the template relationships leaves the viewer's list unchanged.
        List<ErdLogicalRelationship> logical = new ArrayList<>(viewer.getLogicalRelationships());
        logical.addAll(viewer.getTemplateRelationships());
        for (ErdLogicalRelationship relationship : logical) {
            ErdTable source = tablesByName.get(ErdLogicalRelationship.normalize(relationship.getSourceTable()));
            ErdTable target = tablesByName.get(ErdLogicalRelationship.normalize(relationship.getTargetTable()));
            if (source != null && target != null) {
                result.add(new Relationship(Kind.LOGICAL, source, relationship.getSourceColumn(), target, relationship.getTargetColumn()));
            }
        }
        return result;
    }

    @Override
    public Dimension getPreferredSize() {
        // Starting at the origin, so the size always reaches from (0, 0); e.g. a single table at
        // (100, 50) sized 200 x 150 gives 300 x 200, then 360 x 260 with the 60-pixel margin.
        Rectangle extent = new Rectangle();
        for (Component component : getComponents()) {
            extent.add(component.getBounds());
        }
        if (viewer.isPageMarginDisplayed()) {
            ErdPagePlan plan = viewer.createPagePlan(viewer.getPageLayout());
            extent.add(new Rectangle((int) plan.getTotalWidth(), (int) plan.getTotalHeight()));
        }
        return new Dimension(extent.width + 60, extent.height + 60);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // A copy, so the anti-aliasing, colour and stroke set here do not carry over into the
        // children's painting; disposed at the end.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, getWidth(), getHeight());
        // Page outlines are left out when printing.
        if (viewer.isPageMarginDisplayed() && !isPaintingForPrint()) {
            paintPageMargins(g2d);
        }
        List<Relationship> relationships = relationships();
        for (int i = 0; i < relationships.size(); i++) {
            Relationship relationship = relationships.get(i);
            ErdLineStyle style = switch (relationship.kind()) {
                case PHYSICAL -> physicalRelationshipStyle;
                case VIEW -> viewDependencyStyle;
                case LOGICAL -> logicalRelationshipStyle;
            };
            // Automatic colours cycle by the line's index in the combined list, so a line's colour
            // depends on its position; with a five-colour palette the sixth line reuses the first
            // colour.
            g2d.setColor(style.isAutomaticLineColour()
                    ? ErdViewerPanel.getLineColor(i % ErdViewerPanel.getLineColorCount())
                    : style.getCustomLineColour());
            paintRelationship(g2d, relationship, style);
        }
        g2d.dispose();
    }

    private void paintPageMargins(Graphics2D g2d) {
        ErdPagePlan plan = viewer.createPagePlan(viewer.getPageLayout());
        g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{6, 4}, 0));
        for (int i = 0; i < plan.getPageCount(); i++) {
            int x = (int) plan.getPageX(i);
            int y = (int) plan.getPageY(i);
            g2d.setColor(Color.LIGHT_GRAY);
            g2d.drawRect(x, y, (int) plan.getPageWidth(), (int) plan.getPageHeight());
            g2d.setColor(Color.GRAY);
            g2d.drawString(String.valueOf(i + 1), x + 6, y + (int) plan.getPageHeight() - 6);
        }
    }

    /**
     * Leaves the source's side facing the target and enters the target's side facing the source;
     * tables that overlap horizontally are joined on their right sides.
     */
    private void paintRelationship(Graphics2D g2d, Relationship relationship, ErdLineStyle style) {
        Rectangle source = relationship.source().getBounds();
        Rectangle target = relationship.target().getBounds();
        int sourceY = source.y + relationship.source().getColumnY(relationship.sourceColumn());
        int targetY = target.y + relationship.target().getColumnY(relationship.targetColumn());
        int sourceX;
        int targetX;
        int sourceOut;
        int targetOut;
        // Facing sides need more than STUB pixels between them; e.g. a source ending at x 100
        // joins a target at x 130 right-to-left, but one at x 120 falls to the last case, where
        // both right sides are used.
        if (source.getMaxX() + STUB < target.x) {
            sourceX = (int) source.getMaxX();
            targetX = target.x;
            sourceOut = 1;
            targetOut = -1;
        } else if (target.getMaxX() + STUB < source.x) {
            sourceX = source.x;
            targetX = (int) target.getMaxX();
            sourceOut = -1;
            targetOut = 1;
        } else {
            sourceX = (int) source.getMaxX();
            targetX = (int) target.getMaxX();
            sourceOut = 1;
            targetOut = 1;
        }

        Path2D path = new Path2D.Double();
        path.moveTo(sourceX, sourceY);
        switch (lineBend) {
            case 0 -> {
                // Opposite sides meet halfway, e.g. 100 and 300 give 200; same-side lines loop
                // STUB beyond the further right edge.
                int middleX = sourceOut != targetOut ? (sourceX + targetX) / 2 : Math.max(sourceX, targetX) + STUB;
                path.lineTo(middleX, sourceY);
                path.lineTo(middleX, targetY);
            }
            case 1 -> {
                path.lineTo(sourceX + sourceOut * STUB, sourceY);
                path.lineTo(targetX + targetOut * STUB, targetY);
            }
            default -> {
                // At least 3 * STUB, i.e. 72; sides 400 apart give a reach of 200.
                double reach = Math.max(3 * STUB, Math.abs(targetX - sourceX) / 2.0);
                path.curveTo(sourceX + sourceOut * reach, sourceY, targetX + targetOut * reach, targetY, targetX, targetY);
            }
        }
        // Ends the path at the target point whatever the route; after the curve this segment has
        // zero length.
        path.lineTo(targetX, targetY);
        g2d.setStroke(createStroke(style));
        g2d.draw(path);
        // The arrow uses a plain stroke, so a dotted or dashed pattern does not break it up.
        g2d.setStroke(new BasicStroke(style.getLineWeight(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // The direction is reversed so the arrow points into the target table; weight 2 gives a
        // 10-pixel arrow.
        paintArrow(g2d, style.getArrowStyle(), targetX, targetY, -targetOut, 8 + style.getLineWeight());
    }

    /**
     * Draws the end of a line at (x, y) pointing along direction (1 right, -1 left).
     */
    private static void paintArrow(Graphics2D g2d, int arrowStyle, int x, int y, int direction, float size) {
        // The arrow's back corners sit size pixels behind the tip; e.g. tip at x 200, direction 1,
        // size 10 puts them at x 190, y ± 5.
        int backX = Math.round(x - direction * size);
        int half = Math.round(size / 2);
        int[] xs = {backX, x, backX};
        int[] ys = {y - half, y, y + half};
        // 1 draws an open chevron, 2 two lines fanning from a point behind the tip to the tip's
        // corners, and any other value a filled triangle.
        switch (arrowStyle) {
            case 1 -> g2d.drawPolyline(xs, ys, 3);
            case 2 -> {
                g2d.drawLine(backX, y, x, y - half);
                g2d.drawLine(backX, y, x, y + half);
            }
            default -> g2d.fillPolygon(xs, ys, 3);
        }
    }

    /** Solid, dotted or dashed, with gaps that grow with the weight. */
    private static Stroke createStroke(ErdLineStyle style) {
        float weight = style.getLineWeight();
        return switch (style.getLineStyle()) {
            // A 0.1 dash with round caps shows as a dot; gaps are 3 + 2 * weight, e.g. 7 pixels at
            // weight 2, and dashes there are 10 pixels.
            case 1 -> new BasicStroke(weight, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10, new float[]{0.1f, 3 + 2 * weight}, 0);
            case 2 -> new BasicStroke(weight, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10, new float[]{6 + 2 * weight, 3 + 2 * weight}, 0);
            default -> new BasicStroke(weight, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        };
    }

    public ErdLineStyle getPhysicalRelationshipStyle() {
        return physicalRelationshipStyle;
    }

    /**
     * The setters neither repaint nor save; a new style shows on the next paint and is stored only
     * by stylesChanged.
     */
    public void setPhysicalRelationshipStyle(ErdLineStyle physicalRelationshipStyle) {
        this.physicalRelationshipStyle = physicalRelationshipStyle;
    }

    public ErdLineStyle getViewDependencyStyle() {
        return viewDependencyStyle;
    }

    public void setViewDependencyStyle(ErdLineStyle viewDependencyStyle) {
        this.viewDependencyStyle = viewDependencyStyle;
    }

    public ErdLineStyle getLogicalRelationshipStyle() {
        return logicalRelationshipStyle;
    }

    public void setLogicalRelationshipStyle(ErdLineStyle logicalRelationshipStyle) {
        this.logicalRelationshipStyle = logicalRelationshipStyle;
    }

    public int getLineBend() {
        return lineBend;
    }

    public void setLineBend(int lineBend) {
        this.lineBend = lineBend;
    }

}
