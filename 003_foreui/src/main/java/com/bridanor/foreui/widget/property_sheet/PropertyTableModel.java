/*
 * Builds a two-column table model from a provider, with the provider name and an empty string as
 * headers and one row per key holding the key and its initial value. Only the value column can be
 * edited. setValueAt ignores a value equal to the stored one, so no change event reaches
 * PropertyTable's listener.
 */
package com.bridanor.foreui.widget.property_sheet;

import javax.swing.table.DefaultTableModel;

public class PropertyTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	private PropertyProvider propertyProvider;

	public static final int NAME_COLUMN = 0;
	public static final int VALUE_COLUMN = 1;

	public PropertyTableModel(PropertyProvider propertyProvider) {
		this.propertyProvider = propertyProvider;

		this.addColumn(propertyProvider.getProviderName());
		this.addColumn("");

		String[] keys = propertyProvider.getPropertyKeys();
		for (int i = 0; i < keys.length; i++) {
			Object[] rowData = new Object[] { keys[i], propertyProvider.getPropertyValue(keys[i]) };
			addRow(rowData);
		}
	}

	public PropertyProvider getPropertyProvider() {
		return propertyProvider;
	}

	public boolean isCellEditable(int row, int column) {
		if (column == NAME_COLUMN) {
			return false;
		}
		else {
			return true;
		}
	}

	public void setValueAt(Object aValue, int row, int column) {
		Object oldValue = super.getValueAt(row, column);

		// only set value if new value not same with old value
		if ((aValue != null && !aValue.equals(oldValue)) || (oldValue != null) && !oldValue.equals(aValue)) {
			super.setValueAt(aValue, row, column);
		}
	}
}
