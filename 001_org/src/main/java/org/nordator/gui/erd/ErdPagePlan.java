/*
 * Holds a page plan: print scale, page size, grid size, grid origin and a printable flag for each
 * grid page. The public constructors give every page the printable flag. The private constructor
 * copies the mask and numbers printable pages from 1 upward in row-major order, leaving 0 for
 * pages that are not printable. getGridPageIndex inverts that numbering. withPrintablePages
 * returns a new plan with the same geometry and a different mask.
 */
package org.nordator.gui.erd;

import java.util.Arrays;

/**
 * Immutable geometric paging data plus a printable-page mask. Grid-page
 * indices are row-major; printable pages are numbered in the same order.
 */
final class ErdPagePlan {

    private final double printScale;
    private final double pageWidth;
    private final double pageHeight;
    private final int columns;
    private final int rows;
    private final double originX;
    private final double originY;
    private final boolean[] printablePages;
    private final int[] printPageNumbers;
    private final int printablePageCount;

    ErdPagePlan(double printScale, double pageWidth, double pageHeight, int columns, int rows) {
        // With no origin given, the grid starts at 0, 0.
        this(printScale, pageWidth, pageHeight, columns, rows, 0d, 0d);
    }

    ErdPagePlan(
            double printScale,
            double pageWidth,
            double pageHeight,
            int columns,
            int rows,
            double originX,
            double originY) {
        // Without an explicit mask, all columns * rows pages are printable.
        this(printScale, pageWidth, pageHeight, columns, rows, originX, originY,
                allPagesPrintable(columns * rows));
    }

    private ErdPagePlan(
            double printScale,
            double pageWidth,
            double pageHeight,
            int columns,
            int rows,
            double originX,
            double originY,
            boolean[] printablePages) {
        this.printScale = printScale;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.columns = columns;
        this.rows = rows;
        this.originX = originX;
        this.originY = originY;
        // The mask is copied, so later writes to the caller's array, such as the one filled in
        // ErdPageOccupancy.apply, cannot change this plan.
        this.printablePages = Arrays.copyOf(printablePages, printablePages.length);
        // For example, the mask {true, false, true} gives the numbers {1, 0, 2} and a printable
        // count of 2.
        printPageNumbers = new int[printablePages.length];
        int pageNumber = 0;
        for (int i = 0; i < printablePages.length; i++) {
            if (printablePages[i]) {
                printPageNumbers[i] = ++pageNumber;
            }
        }
        printablePageCount = pageNumber;
    }

    double getPrintScale() {
        return printScale;
    }

    double getPageWidth() {
        return pageWidth;
    }

    double getPageHeight() {
        return pageHeight;
    }

    int getColumns() {
        return columns;
    }

    int getRows() {
        return rows;
    }

    double getOriginX() {
        return originX;
    }

    double getOriginY() {
        return originY;
    }

    /**
     * Counts every grid page, whatever the mask says.
     */
    int getPageCount() {
        return columns * rows;
    }

    int getPrintablePageCount() {
        return printablePageCount;
    }

    boolean isPrintablePage(int gridPageIndex) {
        return printablePages[gridPageIndex];
    }

    /**
     * Returns 0 for a page that is not printable; printable pages are numbered from 1.
     */
    int getPrintPageNumber(int gridPageIndex) {
        return printPageNumbers[gridPageIndex];
    }

    /**
     * Maps a zero-based print index to the grid page whose number is that index plus 1, by a
     * linear scan. With the numbers {1, 0, 2}, index 1 looks for number 2 and returns grid page 2.
     * Indices outside 0 to printablePageCount - 1 throw.
     */
    int getGridPageIndex(int printPageIndex) {
        if (printPageIndex < 0 || printPageIndex >= printablePageCount) {
            throw new IndexOutOfBoundsException("Print page index: " + printPageIndex);
        }

        int expectedPageNumber = printPageIndex + 1;
        for (int gridPageIndex = 0; gridPageIndex < printPageNumbers.length; gridPageIndex++) {
            if (printPageNumbers[gridPageIndex] == expectedPageNumber) {
                return gridPageIndex;
            }
        }

        throw new IllegalStateException("Missing print page: " + expectedPageNumber);
    }

    /**
     * The mask must have exactly one flag per grid page; a length mismatch throws before any plan
     * is built.
     */
    ErdPagePlan withPrintablePages(boolean[] printablePages) {
        if (printablePages.length != getPageCount()) {
            throw new IllegalArgumentException("Expected " + getPageCount()
                    + " page flags, got " + printablePages.length);
        }

        return new ErdPagePlan(printScale, pageWidth, pageHeight, columns, rows,
                originX, originY, printablePages);
    }

    /**
     * Returns a copy, so callers cannot alter this plan's mask.
     */
    boolean[] copyPrintablePages() {
        return Arrays.copyOf(printablePages, printablePages.length);
    }

    double getTotalWidth() {
        return pageWidth * columns;
    }

    double getTotalHeight() {
        return pageHeight * rows;
    }

    /**
     * The column is index % columns and the row is index / columns. In a 3-column grid, page 5
     * sits at originX + 2 * pageWidth and originY + 1 * pageHeight.
     */
    double getPageX(int pageIndex) {
        return originX + (pageIndex % columns) * pageWidth;
    }

    double getPageY(int pageIndex) {
        return originY + (pageIndex / columns) * pageHeight;
    }

    private static boolean[] allPagesPrintable(int pageCount) {
        boolean[] printablePages = new boolean[pageCount];
        Arrays.fill(printablePages, true);
        return printablePages;
    }

}
