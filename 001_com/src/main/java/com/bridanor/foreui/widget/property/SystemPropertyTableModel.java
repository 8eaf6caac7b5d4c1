/*
 * Serves the list of available system properties as a read-only three-column table of name, type
 * and comment. The list is fetched once in the constructor and read on every call. Column index -1
 * returns the SystemProperty object itself, which SystemPropertyPanel uses to find the selected
 * item. Header and type labels come from the shared resource bundle.
 */
package com.bridanor.foreui.widget.property;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.property.sys.SystemProperty;

import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

public class SystemPropertyTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();

    private final String[] columnNames = {
            bundle.getString("global.properties.name"),
            bundle.getString("global.properties.type"),
            bundle.getString("global.properties.comment") };

    private final Class[] columnClasses = { String.class, String.class, String.class };

    private List<SystemProperty> properties;

    public SystemPropertyTableModel() {
        // Loaded once; properties that become available later do not appear unless a new model is
        // built.
        properties = SystemProperty.getAvailableSystemProperties();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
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
        // Row -1 (no selection) and rows past the end give null rather than an exception.
        if (rowIndex == -1 || rowIndex >= properties.size()) {
            return null;
        }
        switch (columnIndex) {
            // Column -1 is not a visible column; it returns the property object for callers.
            case -1:
                return properties.get(rowIndex);
            case 0:
                return properties.get(rowIndex).getName();
            case 1:
                // Type codes 0 to 3 map to number, string, array and object, the same labels
                // CustomPropertyTableModel uses.
                switch (properties.get(rowIndex).getType()) {
                    case 0:
                        return bundle.getString("global.properties.type.number");
                    case 1:
                        return bundle.getString("global.properties.type.string");
                    case 2:
                        return bundle.getString("global.properties.type.array");
                    case 3:
                        return bundle.getString("global.properties.type.object");
                    // An unknown type code shows the comment in the type column.
                    default:
                        return properties.get(rowIndex).getComment();
                }
            case 2:
                return properties.get(rowIndex).getComment();
            default:
                return null;
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Every cell is read-only.
        return false;
    }

}
