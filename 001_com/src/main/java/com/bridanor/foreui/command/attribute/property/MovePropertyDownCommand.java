/*
 * Undoable move of a custom property one place down in the plot's list, with the table selection
 * following it. Position and list size are fixed at construction, and redo and undo both check
 * that the property was not last. When it was last, nothing moves but the undo manager is still
 * notified.
 */
package com.bridanor.foreui.command.attribute.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.event.CommandHolder;

import javax.swing.JTable;

/**
 * 往下移动一个属性的命令
 * 用于撤回/重做
 */
public class MovePropertyDownCommand extends AbstractCommand {

    private Plot plot;
    private CustomProperty property;
    private int index;
    /**
     * Size at construction; with index equal to size - 1 the property is already last and neither
     * redo nor undo changes the list.
     */
    private int size;
    private JTable table;

    public MovePropertyDownCommand(Plot plot, CustomProperty property, JTable table) {
        this.plot = plot;
        this.property = property;
        this.index = plot.getCustomProperties().indexOf(property);
        this.size = plot.getCustomProperties().size();
        this.table = table;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.property.move.down");
    }

    @Override
    public void redo() {
        if (index < size - 1) {
            // Example: index 1 of 4, so the property is removed, inserted at 2 and row 2 selected;
            // undo reinserts it at 1 and reselects row 1.
            plot.getCustomProperties().remove(property);
            plot.getCustomProperties().add(index + 1, property);
            table.getSelectionModel().setSelectionInterval(index + 1, index + 1);
        }
        if (this.isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        if (index < size - 1) {
            plot.getCustomProperties().remove(property);
            plot.getCustomProperties().add(index, property);
            table.getSelectionModel().setSelectionInterval(index, index);
        }
        if (this.isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }
}
