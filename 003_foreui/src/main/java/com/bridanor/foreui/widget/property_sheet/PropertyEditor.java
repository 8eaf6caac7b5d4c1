package com.bridanor.foreui.widget.property_sheet;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JTable;

/**
 * A property editor consists of two components:
 * 1) A custom cell editor: this compoenent will be shown when the cell is in edit mode. 
 * 	  It can be a non-editable label, such as bullet
 * 2) A gadget button: small button is display at the end of the cell during edit mode,
 *    which activates a larger custom editor GUI, such as a color chooser or paint chooser
 */
public abstract class PropertyEditor implements ActionListener {
	/** Currenly being edited value */
	private Object currentValue;
	/** The parent window */
	protected Window parentFrame;
	/** The cell editor in the table, that manages the cell editing events */
	private CellEditor editingListener;
	/** The editor component, which will replace the default table cell editor */
	protected Component editorComp;
	/** The row/columng being edited */
	private int row;
	private int col;
	
	private JTable table;
	
	public PropertyEditor(Window parentFrame) {
		this.parentFrame = parentFrame;
	}

	public Object getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(Object currentValue) {
		this.currentValue = currentValue;
	}

	public CellEditor getEditingListener() {
		return editingListener;
	}

	public void setEditingListener(CellEditor editingListener) {
		this.editingListener = editingListener;
	}
	
	public Component getEditorComp() {
		return editorComp;
	}
	
	/**
	 * With the adapter's clear button, editing is stopped next, so null is what gets committed.
	 */
	public void clearCurrentValue() {
		this.setCurrentValue(null);
	}
	
	/**
	 * Update current property value from an inner edit component. This method will
	 * be called before the current value is obtained from cell editor.
	 * Sub-classes must override this method if an inner editor GUI component is used.
	 */
	public void updateCurrentValueFromInnerEditor() {
		// default NOP
	}
		
	/**
	 * Update the property value to the property provider
	 * @param newValue
	 */
	public void updateProperty(Object newValue) {
		// Listeners are consulted before the value is stored. A listener that throws aborts the
		// call, so the value is never set and editing is not stopped, which is how a change is
		// rejected. This only happens for a PropertyTable.
		if (table instanceof PropertyTable) {
			PropertyTable propTable = (PropertyTable) table;
			PropertyTableModel model = (PropertyTableModel) propTable.getModel();
			PropertyProvider prov = model.getPropertyProvider();
			// The key comes from the table's selected row and column 0, not from the stored row,
			// so a row must be selected.
			String propKey = (String) model.getValueAt(propTable.getSelectedRow(), PropertyTableModel.NAME_COLUMN);
			Object oldValue = this.getCurrentValue();
			
			List<PropertyListener> listeners = propTable.getListeners();
			for (PropertyListener listener : listeners) {
				listener.propertyChanging(prov, propKey, oldValue, newValue);
			}
		}
		
		// This must be stored before stopCellEditing, because the adapter's getCellEditorValue
		// returns this current value to the table.
		setCurrentValue(newValue);
		
		// Without an editing listener the value is stored but the cell stays in edit mode.
		if (this.getEditingListener() != null) {
			this.getEditingListener().stopCellEditing();
		}
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}
}
