/*
 * Removes a custom property from a plot and restores it on undo. The constructor records the
 * table's selected row. redo looks up the property's list position just before removing it, so
 * that undo can reinsert it at that position and reselect the recorded row. Events go to the
 * command manager only when the command is enabled.
 */
package com.bridanor.foreui.command.property2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;

import java.util.List;

import javax.swing.JTable;

public class RemovePropertyCommand extends AbstractCommand {

    private Plot plot;
    private CustomProperty property;
    private JTable table;
    private int row;
    private int index;

    public RemovePropertyCommand(Plot plot, CustomProperty property, JTable table) {
        this.plot = plot;
        this.property = property;
        this.table = table;
        // getSelectedRow returns -1 when no row is selected. In redo, that -1 falls through to the
        // second or third selection branch.
        this.row = table.getSelectedRow();
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.property.remove");
    }

    @Override
    public void redo() {
        // The index is looked up on every redo rather than in the constructor, so a redo after an
        // undo uses the position the property holds at that time.
        index = plot.getCustomProperties().indexOf(property);
        plot.getCustomProperties().remove(property);

        // After removal the selection moves to the row above. From row 0 or with no selection, it
        // jumps to the table's last row, or it is cleared when the table reports no rows.
        if (row > 0) {
            table.getSelectionModel().setSelectionInterval(row - 1, row - 1);
        } else if (table.getRowCount() > 0) {
            table.getSelectionModel().setSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
        }else {
            table.clearSelection();
        }

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        // Puts the property back at the position it was removed from.
        plot.getCustomProperties().add(index, property);

        table.getSelectionModel().setSelectionInterval(row,row);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }

}
