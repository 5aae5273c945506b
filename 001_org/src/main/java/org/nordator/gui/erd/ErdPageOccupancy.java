/*
 * Works out which pages of a page plan hold diagram content. apply starts with every page
 * unflagged and skips null or hidden components. It marks each page that a component's bounds
 * touch, then returns a copy of the plan that carries this mask. markIntersectingPages first
 * narrows the search to the grid cells covered by the shape's bounding box, then tests each of
 * those cells against the shape itself.
 */
package org.nordator.gui.erd;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Classifies exact ERD component bounds against a geometric page plan.
 */
final class ErdPageOccupancy {

    private ErdPageOccupancy() {
    }

    static ErdPagePlan apply(ErdPagePlan pagePlan, ErdMoveableComponent[] components) {
        boolean[] printablePages = new boolean[pagePlan.getPageCount()];

        for (ErdMoveableComponent component : components) {
            if (component != null && component.isVisible()) {
                markIntersectingPages(pagePlan, printablePages, component.getBounds());
            }
        }

        return pagePlan.withPrintablePages(printablePages);
    }

    static void markIntersectingPages(
            ErdPagePlan pagePlan,
            boolean[] printablePages,
            Shape contentShape) {
        Rectangle2D componentBounds = contentShape.getBounds2D();
        double pageWidth = pagePlan.getPageWidth();
        double pageHeight = pagePlan.getPageHeight();

        // Cell indices come from the offset to the origin divided by the page size. Clamping maps
        // content outside the grid onto the edge pages instead of out-of-range indices. For
        // example, with origin 0, page width 500, minX 480 and maxX 1000: the first column is
        // floor(480/500) = 0. The last column uses nextDown(1000), so floor(999.99…/500) = 1 and
        // not 2. A component ending exactly on a page edge therefore does not claim the next page.
        int firstColumn = clamp(
                (int) Math.floor((componentBounds.getMinX() - pagePlan.getOriginX()) / pageWidth),
                0,
                pagePlan.getColumns() - 1);
        int lastColumn = clamp(
                (int) Math.floor((Math.nextDown(componentBounds.getMaxX()) - pagePlan.getOriginX()) / pageWidth),
                0,
                pagePlan.getColumns() - 1);
        int firstRow = clamp(
                (int) Math.floor((componentBounds.getMinY() - pagePlan.getOriginY()) / pageHeight),
                0,
                pagePlan.getRows() - 1);
        int lastRow = clamp(
                (int) Math.floor((Math.nextDown(componentBounds.getMaxY()) - pagePlan.getOriginY()) / pageHeight),
                0,
                pagePlan.getRows() - 1);

        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                // Row-major index: in a 3-column grid, row 1 and column 2 give page 5.
                int pageIndex = row * pagePlan.getColumns() + column;
                Rectangle2D pageBounds = new Rectangle2D.Double(
                        pagePlan.getPageX(pageIndex),
                        pagePlan.getPageY(pageIndex),
                        pageWidth,
                        pageHeight);

                // A page is marked if the shape overlaps its rectangle or covers it completely.
                if (contentShape.intersects(pageBounds) || contentShape.contains(pageBounds)) {
                    printablePages[pageIndex] = true;
                }
            }
        }
    }

    private static int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

}
