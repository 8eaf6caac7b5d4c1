/*
 * Adapts the custom properties of the plot held by a plot area into a read-only four-column table
 * of name, localized type, value and comment. Rows are read from the plot's custom property list
 * on each call, so the table follows that list without keeping its own copy. With no area there is
 * no plot, and the table stays empty.
 */
package com.bridanor.foreui.widget.property_view;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import javax.swing.table.DefaultTableModel;

public class CustomPropertyTableModel extends DefaultTableModel{
	private static final long serialVersionUID = 1L;
	
	private static final LiveResourceBundle bundle = GlobalEnv.getResourceBundle();

	/**
	 * Headers are looked up from the shared resource bundle once, when each model instance is
	 * built.
	 */
	private final String[] columnNames = {
		bundle.getString("global.properties.name"),
		bundle.getString("global.properties.type"), 
		bundle.getString("global.properties.value"),
		bundle.getString("global.properties.comment")
	};
	
	private final Class<?>[] columnClasses = {
		String.class, String.class, String.class, String.class
	};
	
	private Plot plot;
	
	public CustomPropertyTableModel(PlotArea area){
		plot = area==null ? null :area.getPlot();
	}
	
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
		if(plot==null)
			return 0;
		return plot.getCustomProperties().size();
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// An out-of-range row, a missing plot or a null list entry gives an empty cell instead of
		// an exception.
		if(rowIndex<0 || plot==null || rowIndex >= plot.getCustomProperties().size())
			return null;
		
		CustomProperty cp = plot.getCustomProperties().get(rowIndex);
		if(cp==null)
			return null;
			
		switch (columnIndex) {
			// Column -1 lies outside getColumnCount and hands back the whole CustomProperty for
			// code that needs the row object.
			case -1:return cp;
			case 0:return cp.getName();
			case 1:
				switch (cp.getType()) {
					case 0:return bundle.getString("global.properties.type.number");
					case 1:return bundle.getString("global.properties.type.string");
					case 2:return bundle.getString("global.properties.type.array");
					case 3:return bundle.getString("global.properties.type.object");
					// A type code outside 0 to 3 shows the raw value in the type column.
					default:return cp.getValue();
				}
			case 2:return cp.getValue();
			case 3:return cp.getComment();
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Every cell is view-only; edits are refused for all rows and columns.
		return false;
	}
}
