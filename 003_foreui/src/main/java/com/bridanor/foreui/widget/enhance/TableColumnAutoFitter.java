/*
 * Sizes every column of a JTable to its widest rendered content. For each column it renders the
 * header and then each cell through the table's own renderers, takes the largest preferred width,
 * adds fixed padding and stores the sum as the column's preferred width. Auto-resize is turned off
 * first so these widths stand instead of being stretched to the viewport. Afterwards the header is
 * left-aligned and column reordering is switched off.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * 电子表格列大小自动调整器。将会根据各列的内容自动调整列的大小。
 * */
public class TableColumnAutoFitter {

    /**
     * The column model must be a DefaultTableColumnModel and the header's default renderer a
     * DefaultTableCellRenderer, or the casts throw. Every cell is rendered once, so cost grows
     * with rows times columns. The left alignment set at the end changes the shared default header
     * renderer, so every column that uses it is affected.
     */
    public static void autoFit(JTable table) {
        // disable auto resize
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // get padding
        int padding = 5; // padding between content and column boundary

        //set table column size
        for (int column = 0; column < table.getColumnCount(); column++) {
            final int col = column;

            TableColumn tableColumn = ((DefaultTableColumnModel) table
                    .getColumnModel()).getColumn(col);

            int columnMinWidth = 0;

            // A column's own header renderer wins; only columns without one fall back to the
            // header's shared default renderer.
            TableCellRenderer headerTableCellRenderer = tableColumn
                    .getHeaderRenderer();
            if (headerTableCellRenderer == null) {
                headerTableCellRenderer = table.getTableHeader()
                        .getDefaultRenderer();
            }

            Object headerValue = tableColumn.getHeaderValue();

            // Every header is rendered with row and column 0 and with the selection and focus
            // flags false, so it is measured as an unselected cell.
            Component headerComp = headerTableCellRenderer
                    .getTableCellRendererComponent(table, headerValue, false,
                            false, 0, 0);
            // The header width is the starting minimum, so an empty table is sized from its header
            // alone.
            columnMinWidth = headerComp.getPreferredSize().width;

            for (int row = 0; row < table.getRowCount(); row++) {
                int rowItemWidth = 0;
                // getCellRenderer returns the column's own renderer or the default for the column
                // class, so the measured widths match what the table displays.
                TableCellRenderer renderer = table.getCellRenderer(row, col);
                Component comp = renderer.getTableCellRendererComponent(table,
                        table.getValueAt(row, col), false, false, row, col);

                rowItemWidth = comp.getPreferredSize().width;

                columnMinWidth = Math.max(columnMinWidth, rowItemWidth);
            }

            // A header 40 wide and a widest cell of 72 give 72 + 2 * 5 = 82.
            columnMinWidth += 2 * padding;

            // Only the preferred width is changed; the column's minimum and maximum widths are
            // left untouched.
            tableColumn.setPreferredWidth(columnMinWidth);
        }

        //set table header left align
        ((DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer())
                .setHorizontalAlignment(SwingConstants.LEFT);

        //disable column reorder
        table.getTableHeader().setReorderingAllowed(false);
    }
}
