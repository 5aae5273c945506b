package org.torvavex.swing.layouts;

import java.awt.GridBagConstraints;

/**
 * Fluent GridBagConstraints: each call changes these constraints and returns them, so one helper
 * walks through a panel's cells. A container copies the constraints when a component is added.
 */
public class GridBagHelper extends GridBagConstraints {

    public GridBagHelper() {
        gridx = 0;
        gridy = 0;
    }

    public GridBagHelper setXY(int x, int y) {
        gridx = x;
        gridy = y;
        return this;
    }

    public GridBagHelper setY(int y) {
        gridy = y;
        return this;
    }

    public GridBagHelper setWidth(int width) {
        gridwidth = width;
        return this;
    }

    public GridBagHelper setHeight(int height) {
        gridheight = height;
        return this;
    }

    public GridBagHelper setWeights(double x, double y) {
        weightx = x;
        weighty = y;
        return this;
    }

    public GridBagHelper setInsets(int all) {
        return setInsets(all, all, all, all);
    }

    /** Note the order: left, top, right, bottom. */
    public GridBagHelper setInsets(int left, int top, int right, int bottom) {
        insets.set(top, left, bottom, right);
        return this;
    }

    public GridBagHelper left(int left) {
        insets.left = left;
        return this;
    }

    public GridBagHelper top(int top) {
        insets.top = top;
        return this;
    }

    public GridBagHelper right(int right) {
        insets.right = right;
        return this;
    }

    public GridBagHelper nextCol() {
        gridx++;
        return this;
    }

    public GridBagHelper nextRow() {
        gridy++;
        return this;
    }

    public GridBagHelper nextRowFirstCol() {
        gridx = 0;
        return nextRow();
    }

    /** The cell takes the rest of its row. */
    public GridBagHelper spanX() {
        gridwidth = REMAINDER;
        return this;
    }

    /** The cell takes the rest of its column. */
    public GridBagHelper spanY() {
        gridheight = REMAINDER;
        return this;
    }

    public GridBagHelper xWeightMax() {
        weightx = 1.0;
        return this;
    }

    public GridBagHelper xWeightMin() {
        weightx = 0;
        return this;
    }

    public GridBagHelper yWeightMax() {
        weighty = 1.0;
        return this;
    }

    public GridBagHelper yWeightMin() {
        weighty = 0;
        return this;
    }

    public GridBagHelper fillBoth() {
        fill = BOTH;
        return this;
    }

    public GridBagHelper fillHorizontally() {
        fill = HORIZONTAL;
        return this;
    }

    public GridBagHelper fillNone() {
        fill = NONE;
        return this;
    }

    public GridBagHelper anchorCenter() {
        anchor = CENTER;
        return this;
    }

    public GridBagHelper anchorEast() {
        anchor = EAST;
        return this;
    }

    public GridBagHelper anchorNorth() {
        anchor = NORTH;
        return this;
    }

    public GridBagHelper anchorNorthWest() {
        anchor = NORTHWEST;
        return this;
    }

    public GridBagHelper anchorWest() {
        anchor = WEST;
        return this;
    }

    /** A label's cell: one column wide, no weight, no fill, on the left. */
    public GridBagHelper setLabelDefault() {
        gridwidth = 1;
        return xWeightMin().fillNone().anchorWest();
    }

}
