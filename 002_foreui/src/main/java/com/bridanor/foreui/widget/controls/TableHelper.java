/*
 * Sizes each column of a JTable to fit its header and every cell, then left-aligns the header text
 * and locks column order.
 */
package com.bridanor.foreui.widget.controls;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Table帮助类
 * 
 */
public class TableHelper {
	public static void autoSizeColumns(JTable table) {
		// Auto-resize is turned off so the table does not redistribute the preferred widths set
		// below.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		int margin = 5;

		for (int i = 0; i < table.getColumnCount(); i++) {
			int vColIndex = i;
			// The column model must be a DefaultTableColumnModel or this cast throws.
			TableColumn col = ((DefaultTableColumnModel) table.getColumnModel())
					.getColumn(vColIndex);

			int width = 0;

			// Get width of column header
			TableCellRenderer renderer = col.getHeaderRenderer();
			if (renderer == null) {
				renderer = table.getTableHeader().getDefaultRenderer();
			}

			Component comp = renderer.getTableCellRendererComponent(table,
					col.getHeaderValue(), false, false, 0, 0);
			width = comp.getPreferredSize().width;

			for (int r = 0; r < table.getRowCount(); r++) {
				renderer = table.getCellRenderer(r, vColIndex);
				comp = renderer.getTableCellRendererComponent(table,
						table.getValueAt(r, vColIndex), false, false, r,
						vColIndex);
				width = Math.max(width, comp.getPreferredSize().width);
			}

			// Example: a header 40 px wide and a widest cell of 62 px give a preferred width of
			// 72, with 5 px on each side.
			col.setPreferredWidth(width + 2 * margin);
		}

		((DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer())
				.setHorizontalAlignment(SwingConstants.LEFT);
		table.getTableHeader().setReorderingAllowed(false);
	}
}
