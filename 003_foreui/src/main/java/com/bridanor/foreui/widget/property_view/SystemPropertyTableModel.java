/*
 * Supplies a read-only three-column table of name, localized type and comment for the system
 * property list fetched when the model is created. Besides its columns, getValueAt answers column
 * -1 with the whole SystemProperty, which SystemPropertyPanel uses for its detail pane and its
 * icons.
 */
package com.bridanor.foreui.widget.property_view;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.property.sys.SystemProperty;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.util.List;

import javax.swing.table.DefaultTableModel;

public class SystemPropertyTableModel extends DefaultTableModel{
	private static final long serialVersionUID = 1L;

	private static final LiveResourceBundle bundle = GlobalEnv.getResourceBundle();
	
	private final String[] columnNames = {
		bundle.getString("global.properties.name"),
		bundle.getString("global.properties.type"), 
		bundle.getString("global.properties.comment")
	};
	
	private final Class<?>[] columnClasses = {
		String.class, String.class, String.class
	};
	
	/**
	 * Read once at construction; the field is not reassigned anywhere in this class.
	 */
	private List<SystemProperty> properties = SystemProperty.getAvailableSystemProperties();
	
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return columnClasses[columnIndex];
	}
	
	@Override
	public int getRowCount() {
		// A null list yields an empty table.
		if(properties==null)
			return 0;
		return properties.size();
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Row -1, which JTable reports when nothing is selected, returns null for every column.
		if(rowIndex!=-1 && rowIndex < properties.size()){
			switch (columnIndex) {
				case -1:return properties.get(rowIndex);
				case 0:return properties.get(rowIndex).getName();
				case 1:
					switch (properties.get(rowIndex).getType()) {
						case 0:return bundle.getString("global.properties.type.number");
						case 1:return bundle.getString("global.properties.type.string");
						case 2:return bundle.getString("global.properties.type.array");
						case 3:return bundle.getString("global.properties.type.object");
						default:
							// unknown type falls through to the comment column
							break;
					}
				case 2:return properties.get(rowIndex).getComment();
			}
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Every cell is view-only; edits are refused for all rows and columns.
		return false;
	}
	
}
