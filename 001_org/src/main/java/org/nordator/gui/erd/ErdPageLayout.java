package org.nordator.gui.erd;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

/**
 * How the diagram is split across printed pages: automatically at full size, or scaled to fit a
 * number of pages across and down.
 */
public final class ErdPageLayout {

    /**
     * A quarter inch in points: the widest margin a compact page format keeps.
     */
    private static final double COMPACT_MARGIN = 18;

    private final boolean automatic;
    private final int pagesAcross;
    private final int pagesDown;

    private ErdPageLayout(boolean automatic, int pagesAcross, int pagesDown) {
        this.automatic = automatic;
        this.pagesAcross = pagesAcross;
        this.pagesDown = pagesDown;
    }

    public static ErdPageLayout automatic() {
        return new ErdPageLayout(true, 1, 1);
    }

    public static ErdPageLayout fitToPages(int pagesAcross, int pagesDown) {
        return new ErdPageLayout(false, pagesAcross, pagesDown);
    }

    /**
     * A copy of the page format whose margins are cut to a quarter inch where they were wider.
     */
    public static PageFormat compactPageFormat(PageFormat pageFormat) {
        Paper paper = (Paper) pageFormat.getPaper().clone();
        double left = Math.min(paper.getImageableX(), COMPACT_MARGIN);
        double top = Math.min(paper.getImageableY(), COMPACT_MARGIN);
        double right = Math.min(paper.getWidth() - paper.getImageableX() - paper.getImageableWidth(), COMPACT_MARGIN);
        double bottom = Math.min(paper.getHeight() - paper.getImageableY() - paper.getImageableHeight(), COMPACT_MARGIN);
        paper.setImageableArea(left, top, paper.getWidth() - left - right, paper.getHeight() - top - bottom);
        PageFormat compact = (PageFormat) pageFormat.clone();
        compact.setPaper(paper);
        return compact;
    }

    /**
     * The page grid over content reaching from the origin to the given width and height. An
     * automatic layout prints at full size on as many pages as that takes; fit-to-pages scales
     * the content down (never up) to the chosen pages. Page sizes are in content units.
     */
    ErdPagePlan createPagePlan(PageFormat pageFormat, double contentWidth, double contentHeight) {
        double width = pageFormat.getImageableWidth();
        double height = pageFormat.getImageableHeight();
        if (automatic) {
            return new ErdPagePlan(1, width, height,
                    Math.max(1, (int) Math.ceil(contentWidth / width)),
                    Math.max(1, (int) Math.ceil(contentHeight / height)));
        }
        double scale = Math.min(1, Math.min(pagesAcross * width / Math.max(1, contentWidth),
                pagesDown * height / Math.max(1, contentHeight)));
        return new ErdPagePlan(scale, width / scale, height / scale, pagesAcross, pagesDown);
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public int getPagesAcross() {
        return pagesAcross;
    }

    public int getPagesDown() {
        return pagesDown;
    }

}
