/*
 * Layout manager that splits the container into a rows-by-columns grid of equal cells and centers
 * each component at its preferred size, filling the cells row by row. Sizes are not summed over
 * the grid. The preferred and minimum sizes are those of the first component alone. An empty
 * container falls back to its own explicitly set size, or to zero. All three layout methods hold
 * the container's tree lock while they read its children. The add and remove callbacks are empty
 * because nothing is kept per component.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Lays the components out in a grid of equal cells, each component centered
 * in its cell at its preferred size. The container's preferred and minimum
 * sizes are taken from its first component.
 */
public class TileLayout implements LayoutManager, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Both counts are read on every layout, so changes made through the setters take effect at the
     * next validation.
     */
    private int rows;
    private int columns;

    public TileLayout() {
        this(1, 1);
    }
    /**
     * Only the constructor raises counts below 1 to 1; the setters store values as given.
     */
    public TileLayout(int rows, int columns) {
        if (rows < 1) {
            rows = 1;
        }
        if (columns < 1) {
            columns = 1;
        }
        this.rows = rows;
        this.columns = columns;
    }
    public int getColumns() {
        return columns;
    }
    public void setColumns(int columns) {
        this.columns = columns;
    }
    public int getRows() {
        return rows;
    }
    public void setRows(int rows) {
        this.rows = rows;
    }
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }
    @Override
    public void removeLayoutComponent(Component comp) {
    }
    @Override
    public Dimension preferredLayoutSize(Container target) {
        // The tree lock keeps the component list from changing while it is read.
        synchronized (target.getTreeLock())
        {
            // A first component of 80x40 in a 3x2 grid still yields 80x40; the other components
            // and the grid shape are ignored.
            if (target.getComponentCount() > 0)
                return target.getComponent(0).getPreferredSize();
            else
                return target.isPreferredSizeSet() ? target.getPreferredSize() : new Dimension(0, 0);
        }
    }
    @Override
    public Dimension minimumLayoutSize(Container target) {
        synchronized (target.getTreeLock())
        {
            // Same rule as preferredLayoutSize, using minimum sizes and the set minimum size of
            // the container.
            if (target.getComponentCount() > 0)
                return target.getComponent(0).getMinimumSize();
            else
                return target.isMinimumSizeSet() ? target.getMinimumSize() : new Dimension(0, 0);
        }
    }
    @Override
    public void layoutContainer(Container target) {
        synchronized(target.getTreeLock()) {
            if (target.getComponentCount() > 0) {
                int cellCount = target.getComponentCount();
                // Example: a 300x100 container with 3 columns and 1 row gives 100x100 cells. A
                // 60x20 component in the second cell goes to (100 + 20, 40) = (120, 40).
                int cellWidth = target.getWidth() / getColumns();
                // Integer division drops the remainder, so a 301-wide container with 3 columns
                // still gives 100-wide cells and leaves 1 pixel unused at the right.
                int cellHeight = target.getHeight() / getRows();
                for (int y = 0; y < getRows(); y++) {
                    for (int x = 0; x < getColumns(); x++) {
                        // Cells are filled row by row. Components past rows*columns are not
                        // positioned.
                        int i = y * getColumns() + x;
                        if (i < cellCount) {
                            Component comp = target.getComponent(i);
                            Dimension dim = comp.getPreferredSize();
                            // A component wider or taller than its cell gets a negative offset and
                            // overhangs the cell equally on both sides.
                            int px = x * cellWidth + (cellWidth - dim.width) / 2;
                            int py = y * cellHeight + (cellHeight - dim.height) / 2;
                            // Components keep their preferred size, not the cell size, so a cell
                            // larger than its component leaves an empty margin around it.
                            comp.setSize(dim);
                            comp.setLocation(px, py);
                        }
                    }
                }
            }
        }
    }
}
