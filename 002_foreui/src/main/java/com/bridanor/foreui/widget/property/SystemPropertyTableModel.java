/*
 * Read-only three-column table model listing the system properties, with name, type label and
 * comment. The list is fetched once in the constructor and read on every call. As in the custom
 * property model, column -1 yields the SystemProperty object itself.
 */
package com.bridanor.foreui.widget.property;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.behavior.property.sys.SystemProperty;

import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

public class SystemPropertyTableModel extends DefaultTableModel {
  private static final long serialVersionUID = 1L;
  private static final ResourceBundle bundle = AppResources.getResourceBundle();

  private final String[] columnNames = {
      bundle.getString("global.properties.name"),
      bundle.getString("global.properties.type"),
      bundle.getString("global.properties.comment")
  };

  private final Class[] columnClasses = {String.class, String.class, String.class};

  private List<SystemProperty> properties;

  public SystemPropertyTableModel() {
    super();
    properties = SystemProperty.getAvailableSystemProperties();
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
    if (properties == null) {
      return 0;
    }
    return properties.size();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // Row -1, which JTable uses for no selection, and any row past the end return null.
    if (rowIndex == -1 || rowIndex >= properties.size()) {
      return null;
    }
    switch (columnIndex){
      // column -1 returns the property itself
      case -1 : return properties.get(rowIndex);
      case 0: return properties.get(rowIndex).getName();
      case 1:
        // Type code 0 shows the integer label and any other code shows the string label, the same
        // mapping the custom property table uses.
        return properties.get(rowIndex).getType() == 0 ? bundle.getString("global.properties.type.integer")
            : bundle.getString("global.properties.type.string");
      case 2: return properties.get(rowIndex).getComment();
    }
    return null;
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    // No cell is editable, so JTable never starts an edit in this table.
    return false;
  }
}
