/*
 * Shows a Plot's pages as a read-only two-column table: a 1-based position and the page name. The
 * nested model reads straight from the Plot on every query, so the table keeps no copy of the
 * pages, and one shared renderer draws every cell. setPlot swaps in a fresh model, after which the
 * header text and index-column width are set again.
 */
package com.bridanor.foreui.widget.sitemap;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class PageListTable extends JTable {

	private static final long serialVersionUID = 1L;
	
	private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
	/**
	 * One instance serves every cell, since getCellRenderer returns it for any row or column; it
	 * switches icon and alignment per column on each call.
	 */
	private PageCellRenderer cellRenderer = new PageCellRenderer();

	public PageListTable(Plot plot) {
		super(new PageTableModel(plot));
		
		// Column 0 holds the row number and is capped at 50 pixels wide; column 1 takes the
		// remaining width for the page title.
		getColumnModel().getColumn(0).setHeaderValue(resourceBundle.getString("document.sitemap.page.list.index"));
		getColumnModel().getColumn(0).setMaxWidth(50);
		getColumnModel().getColumn(0).setWidth(30);
		
		getColumnModel().getColumn(1).setHeaderValue(resourceBundle.getString("document.sitemap.page.list.title"));
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		return cellRenderer;
	}
	
	public Plot getPlot() {
		// Valid only while the model is a PageTableModel; installing any other model through
		// setModel makes this cast throw.
		return ((PageTableModel)getModel()).plot;
	}

	public void setPlot(Plot plot) {
		// By default JTable rebuilds its columns from a new model and drops the headers and widths
		// set earlier, so they are applied again below. clearSelection drops row indexes that
		// referred to the old plot's pages.
		setModel(new PageTableModel(plot));
		clearSelection();
		
		getColumnModel().getColumn(0).setHeaderValue(resourceBundle.getString("document.sitemap.page.list.index"));
		getColumnModel().getColumn(0).setMaxWidth(50);
		getColumnModel().getColumn(0).setWidth(30);
		
		getColumnModel().getColumn(1).setHeaderValue(resourceBundle.getString("document.sitemap.page.list.title"));
	}

	private static class PageTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;
		
		private Plot plot;

		public PageTableModel(Plot plot) {
			this.plot = plot;
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public int getRowCount() {
			// A null plot gives zero rows, so getValueAt is never asked for a row when no plot is
			// set.
			return (plot == null ? 0 : plot.getPagesCount());
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 1) {
				return plot == null ? null : plot.getPageByIndex(rowIndex).getName();
			}
			// Any column other than 1 gets the row number counted from one; for example, row 0
			// shows 1 and row 4 shows 5.
			return rowIndex + 1;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	private class PageCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		public PageCellRenderer() {
			setIcon(GlobalEnv.getImageIcon("page.png"));
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The superclass returns this same renderer after applying the selection colors and
			// the value text, so the cast holds and the settings below override its defaults for
			// this cell.
			PageCellRenderer renderer = (PageCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// A plain one-pixel empty border replaces the focus border the superclass may have
			// set.
			renderer.setBorder(new EmptyBorder(1, 1, 1, 1));
			if (column == 0) {
				renderer.setIcon(null);
				renderer.setHorizontalAlignment(JLabel.CENTER);
			} else {
				renderer.setIcon(GlobalEnv.getImageIcon("page.png"));
				renderer.setHorizontalAlignment(JLabel.LEFT);
			}
			// A disabled table draws gray text whether or not the row is selected.
			if (table.isEnabled()) {
				renderer.setForeground(UIManager.getColor(isSelected ? "List.selectionForeground" : "List.foreground"));
			} else {
				renderer.setForeground(Color.GRAY);
			}
			return renderer;
		}
	}
}
