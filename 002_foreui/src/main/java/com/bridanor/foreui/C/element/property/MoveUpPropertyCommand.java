/*
 * Moves a custom property one place up in a plot's property list as an undoable command and keeps
 * the table selection on the moved row. Its position is read once at construction, and both
 * execute and undo work from it.
 */
package com.bridanor.foreui.C.element.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;

import javax.swing.JTable;

public class MoveUpPropertyCommand extends AbstractCommand {

    private Plot plot;
    private CustomProperty property;
    private int index;
    private JTable table;

    public MoveUpPropertyCommand(Plot plot, CustomProperty property, JTable table) {
        this.plot = plot;
        this.property = property;
        // indexOf gives -1 for a missing property and 0 for the first one; in both cases execute
        // and undo leave the list alone but still fire the event.
        index = plot.getCustomProperties().indexOf(property);
        this.table = table;
    }

    public String getName() {
        return Messages.getString("command.property.move.up");
    }

    public void execute() {
        if (index > 0) {
            plot.getCustomProperties().remove(property);
            // Example: at index 3, removing the property and inserting it at 2 puts it ahead of
            // its former neighbour; undo removes it again and reinserts it at 3.
            plot.getCustomProperties().add(index - 1, property);
            table.getSelectionModel().setSelectionInterval(index - 1, index - 1);
        }
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    public void undo() {
        if (index > 0) {
            plot.getCustomProperties().remove(property);
            plot.getCustomProperties().add(index, property);
            table.getSelectionModel().setSelectionInterval(index, index);
        }
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }
}
