/*
 * Adds a custom property to a plot as an undoable command. Execute appends it and selects the
 * table's last row, and undo removes it and reselects the row chosen at construction; each fires a
 * CommandEvent while isEnabled() holds.
 */
package com.bridanor.foreui.C.element.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;

import javax.swing.JTable;

public class AddPropertyCommand extends AbstractCommand {

    private Plot plot;
    private CustomProperty property;
    private JTable table;
    private int rowIndex;

    public AddPropertyCommand(Plot plot, CustomProperty property, JTable table) {
        this.plot = plot;
        this.property = property;
        this.table = table;
        // Read before execute changes the table; JTable returns -1 when no row is selected.
        rowIndex = table.getSelectedRow();
    }

    public String getName() {
        return Messages.getString("command.property.add");
    }

    public void execute() {
        plot.getCustomProperties().add(property);
        // Selects the last row because add appends the property at the end of the list.
        table.getSelectionModel().setSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    public void undo() {
        plot.getCustomProperties().remove(property);
        table.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }
}
