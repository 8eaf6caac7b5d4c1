/*
 * Shows a plot's custom properties as a read-only four-column Swing table, one row for each entry
 * in the plot's custom property list. The list is read from the plot on every call rather than
 * copied, so changes made by commands show up on the next repaint. Column headers and type labels
 * come from the shared resource bundle. Column index -1 returns the CustomProperty object itself,
 * which PropertyPanel uses to turn a selected row back into its property.
 */
package com.bridanor.foreui.widget.property;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

public class CustomPropertyTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();

    private final String[] columnNames = {
            bundle.getString("global.properties.name"),
            bundle.getString("global.properties.type"),
            bundle.getString("global.properties.value"),
            bundle.getString("global.properties.comment") };

    private final Class[] columnClasses = {
            String.class,
            String.class,
            String.class,
            String.class };

    private Plot plot;

    public CustomPropertyTableModel(PlotEditPane plot) {
        // A null edit pane leaves plot null, which makes the table empty; PropertyPanel installs a
        // model built this way before any plot is attached.
        this.plot = (plot == null) ? null : plot.getPlot();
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
        if (plot == null) {
            return 0;
        }
        // The size is read from the plot each time, so adding or removing through commands changes
        // the row count without this model being rebuilt.
        return plot.getCustomProperties().size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Covers row -1, which JTable reports when nothing is selected, as well as rows past the
        // end, for example after the last row was removed.
        if (rowIndex < 0 || plot == null || rowIndex >= plot.getCustomProperties().size()) {
            // 行号越界或没有绘图对象时返回null
            return null;
        }
        CustomProperty property = (CustomProperty) plot.getCustomProperties().get(rowIndex);
        if (property == null) {
            return null;
        }
        switch (columnIndex) {
            // Not a visible column, since getColumnCount reports four; callers pass -1 to get the
            // property object rather than a display string.
            case -1: // 返回属性对象本身
                return property;
            case 0: // 第一列
                return property.getName();
            case 1: // 第二列
                // Type codes map 0 number, 1 string, 2 array, 3 object, the same order as the
                // panel's type combo box, so a stored type doubles as a combo index.
                switch (property.getType()) { // 根据属性类型返回对应的字符串表示
                    case 0:
                        return bundle.getString("global.properties.type.number");
                    case 1:
                        return bundle.getString("global.properties.type.string");
                    case 2:
                        return bundle.getString("global.properties.type.array");
                    case 3:
                        return bundle.getString("global.properties.type.object");
                    // A type code outside 0 to 3 shows the raw value in the type column instead of
                    // a label.
                    default:
                        return property.getValue();
                }
            case 2: // 第三列
                return property.getValue();
            case 3: // 第四列
                return property.getComment();
            default:
                return null;
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Every cell is read-only; edits go through the panel's detail fields and commands.
        return false;
    }
}
