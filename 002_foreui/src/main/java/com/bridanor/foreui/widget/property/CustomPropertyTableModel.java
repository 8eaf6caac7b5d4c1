/*
 * Adapts a plot's custom property list to a four-column editable Swing table of name, type, value
 * and comment. Reads come straight from the plot. Each cell edit becomes a property command that
 * runs on the plot area's event dispatcher, so no field of the property is set here. The plot and
 * the dispatcher are captured once in the constructor. getValueAt also answers column -1 with the
 * whole property, so callers can get at the row's object.
 */
package com.bridanor.foreui.widget.property;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.command.element.property.ChangePropertyCommentCommand;
import com.bridanor.foreui.C.element.property.ChangePropertyTypeCommand;
import com.bridanor.foreui.C.element.property.ChangePropertyValueCommand;
import com.bridanor.foreui.C.element.property.RenamePropertyCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

public class CustomPropertyTableModel extends DefaultTableModel {
  private static final long serialVersionUID = 1L;
  /**
   * One bundle supplies both the headers and the two type labels. setValueAt compares edited text
   * against these same labels, so what is shown and what is parsed back stay in step.
   */
  private static final ResourceBundle bundle = AppResources.getResourceBundle();

  private final String[] columnNames = {
      bundle.getString("global.properties.name"),
      bundle.getString("global.properties.type"),
      bundle.getString("global.properties.value"),
      bundle.getString("global.properties.comment")
  };

  /**
   * Every column is reported as String, including the type column, which shows a label rather than
   * the numeric type code.
   */
  private final Class[] columnClasses = {String.class, String.class, String.class, String.class};

  private CommandManager commandHistory;
  private Plot plot;

  public CustomPropertyTableModel(PlotAreaPane plotArea) {
    super();
    plot = plotArea.getPlot();
    // Every edit accepted in setValueAt is executed on the dispatcher taken from the plot area.
    commandHistory = plotArea.getEventDispatcher();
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
    // With no plot the table shows zero rows.
    if (plot == null) {
      return 0;
    }
    return plot.getCustomProperties().size();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (rowIndex < 0 || rowIndex >= plot.getCustomProperties().size()) {
      return null;
    }
    CustomProperty temp = (CustomProperty) plot.getCustomProperties().get(rowIndex);
    if (temp == null) {
      return null;
    }
    switch (columnIndex){
      // column -1 returns the property itself
      case -1 : return temp;
      case 0: return temp.getName();
      case 1:
        // Type code 0 shows the integer label; any other code shows the string label.
        return temp.getType() == 0 ? bundle.getString("global.properties.type.integer")
            : bundle.getString("global.properties.type.string");
      case 2: return temp.getValue();
      case 3: return temp.getComment();
    }
    return null;
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    return true;
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if (rowIndex < 0 || rowIndex >= plot.getCustomProperties().size()) {
      return;
    }
    CustomProperty temp = (CustomProperty) plot.getCustomProperties().get(rowIndex);
    switch (columnIndex) {
      case 0 : {
        // A rename runs only when the text differs from the current name and the plot reports the
        // new name as available. Otherwise the edit is dropped and the cell keeps showing the old
        // name.
        if (!aValue.toString().equals(temp.getName()) && plot.isAvailablePropertyName(aValue.toString())) {
          RenamePropertyCommand command = new RenamePropertyCommand(plot, temp, aValue.toString());
          commandHistory.execute(command);
        }
        break;
      }
      case 1 : {
        // change the type
        int newType = -1;
        // Maps the chosen label back to a type code: the integer label gives 0 and the string
        // label gives 1. Text matching neither label leaves the value at -1.
        if (bundle.getString("global.properties.type.integer").equals(aValue)) {
          newType = 0;
        } else if (bundle.getString("global.properties.type.string").equals(aValue)) {
          newType = 1;
        }
        // When the type is unchanged no command is issued, so reselecting the same label adds
        // nothing to the command history.
        if (temp.getType() != newType) {
          ChangePropertyTypeCommand command = new ChangePropertyTypeCommand(temp, newType);
          commandHistory.execute(command);
        }
        break;
      }
      case 2 : {
        // change the value
        if (!aValue.toString().equals(temp.getValue())) {
          ChangePropertyValueCommand command = new ChangePropertyValueCommand(temp, aValue.toString());
          commandHistory.execute(command);
        }
        break;
      }
      case 3 : {
        // change the comment
        if (!aValue.toString().equals(temp.getComment())) {
          ChangePropertyCommentCommand command =
              new ChangePropertyCommentCommand(temp, aValue.toString());
          commandHistory.execute(command);
        }
        break;
      }
    }
  }
}
