/*
 * A list model that gives a row header one entry per table row, reading the count live from the
 * JTable it wraps. Callers fire the change events themselves when the rows change.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import javax.swing.AbstractListModel;
import javax.swing.JTable;

/**
 * List model for the table's row header.
 */
public class TableRowHeaderModel extends AbstractListModel {

	private static final long serialVersionUID = 1L;

	private JTable table;

	public TableRowHeaderModel(JTable table) {
		this.table = table;
	}

	public int getSize() {
		// One entry per table row.
		return table.getRowCount();
	}

	public Object getElementAt(int idx) {
		// Entries carry no value; only the count matters.
		return null;
	}

	/**
	 * Made public so the header can be refreshed from outside the model.
	 */
	public void fireContentsChanged(Object source, int index0, int index1) {
		// Only widens access; listeners get the same event the parent class would send.
		super.fireContentsChanged(source, index0, index1);
	}
}
