/*
 * Shows a plot's pages in a read-only, two-column Swing table: a 1-based row number and the page
 * name. The inner model reads the Plot on every call and stores nothing else, so a different plot
 * is shown by installing a new model through setPlot. A new model makes JTable rebuild its
 * columns, so setPlot clears the selection and sets the headers and widths again. One shared
 * renderer draws every cell: the number column is centered with no icon, names get a page icon,
 * and text turns grey while the table is disabled.
 */
package com.bridanor.foreui.widget.sitemap;

import com.bridanor.foreui.data.Plot;

import java.awt.Color;
import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class PageTable extends JTable {

    private static final long serialVersionUID = 1L;

    private static final ResourceBundle bundle = com.bridanor.foreui.GlobalEnv.getResourceBundle();

    /**
     * One instance serves every cell, because getCellRenderer returns it whatever the row or
     * column is.
     */
    private PageCellRenderer renderer = new PageCellRenderer();

    public PageTable(Plot plot) {
        super(new PageTableModel(plot));
        // Column 0 holds the row number and column 1 the page title, in the same order
        // PageTableModel.getValueAt uses.
        this.getColumnModel().getColumn(0).setHeaderValue(bundle.getString("document.sitemap.page.list.index"));
        this.getColumnModel().getColumn(0).setMaxWidth(50);
        this.getColumnModel().getColumn(0).setWidth(30);
        this.getColumnModel().getColumn(1).setHeaderValue(bundle.getString("document.sitemap.page.list.title"));
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        return this.renderer;
    }

    public Plot getPlot() {
        // The cast holds only while the model is a PageTableModel installed by the constructor or
        // by setPlot.
        return ((PageTableModel) getModel()).plot;
    }

    public void setPlot(Plot newPlot) {
        // JTable builds fresh columns from the new model, which drops the earlier header text and
        // widths, so the lines below set them again.
        this.setModel(new PageTableModel(newPlot));
        // Row indices from the previous plot could point at different pages, or at none, in the
        // new one.
        this.clearSelection();
        this.getColumnModel().getColumn(0).setHeaderValue(bundle.getString("document.sitemap.page.list.index"));
        this.getColumnModel().getColumn(0).setMaxWidth(50);
        this.getColumnModel().getColumn(0).setWidth(30);
        this.getColumnModel().getColumn(1).setHeaderValue(bundle.getString("document.sitemap.page.list.title"));
    }


    private class PageCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        public PageCellRenderer() {
            super();
            setIcon(com.bridanor.foreui.GlobalEnv.getImageIcon("page.png"));
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The superclass returns this same renderer, so the cast holds. The empty 1-pixel
            // border replaces any border the superclass set, including the focus border, so every
            // cell keeps the same inset.
            PageCellRenderer result = (PageCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            result.setBorder(new EmptyBorder(1, 1, 1, 1));
            // Icon and alignment are set on both branches because the one component is reused for
            // every cell, and the previous cell's settings would otherwise carry over.
            if (column == 0) {
                result.setIcon(null);
                result.setHorizontalAlignment(SwingConstants.CENTER);
            } else {
                result.setIcon(com.bridanor.foreui.GlobalEnv.getImageIcon("page.png"));
                result.setHorizontalAlignment(SwingConstants.LEFT);
            }
            // Colour is chosen again on each call, so the text greys or blackens as soon as the
            // table's enabled state changes and it repaints.
            if (table.isEnabled()) {
                result.setForeground(Color.BLACK);
            } else {
                result.setForeground(Color.GRAY);
            }
            return result;
        }
    }


    private static class PageTableModel extends DefaultTableModel {

        private static final long serialVersionUID = 1L;

        /**
         * May be null, in which case the table has no rows.
         */
        private Plot plot;

        public PageTableModel(Plot plot) {
            super();
            this.plot = plot;
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            // Rows come straight from the plot's page count, so the table changes size only when
            // it is repainted or its model is replaced.
            return (plot == null) ? 0 : plot.getPagesCount();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // For row 0 the title column shows getPageNames().get(0) and column 0 shows 1, the
            // index moved up by one.
            if (columnIndex == 1)
                return (plot == null) ? null : plot.getPageNames().get(rowIndex);
            else
                return rowIndex + 1;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // No cell can be edited in place.
            return false;
        }
    }

}
