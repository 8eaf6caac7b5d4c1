/*
 * Undoable move of a custom property one place up in the plot's list, mirroring the down move: the
 * index is fixed at construction, nothing moves when it is 0, and the table selection follows the
 * property.
 */
package com.bridanor.foreui.command.attribute.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.event.CommandHolder;

import javax.swing.JTable;

/**
 * 往上移动一个属性的命令
 * 用于撤回/重做
 */
public class MovePropertyUpCommand extends AbstractCommand {

    private Plot plot;
    private CustomProperty property;
    private int index;
    /**
     * Redo and undo move the property relative to this index, not to where it sits when they run.
     */
    private JTable table;

    public MovePropertyUpCommand(Plot plot, CustomProperty property, JTable table) {
        this.plot = plot;
        this.property = property;
        this.index = plot.getCustomProperties().indexOf(property);
        this.table = table;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.property.move.up");
    }

    @Override
    public void redo() {
        if (index > 0) {
            // Example: index 2, so the property is removed, reinserted at 1 and row 1 selected;
            // undo puts it back at 2 and reselects row 2.
            plot.getCustomProperties().remove(property);
            plot.getCustomProperties().add(index - 1, property);
            table.getSelectionModel().setSelectionInterval(index - 1, index - 1);
        }
        if (this.isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        if (index > 0) {
            plot.getCustomProperties().remove(property);
            plot.getCustomProperties().add(index, property);
            table.getSelectionModel().setSelectionInterval(index, index);
        }
        if (this.isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }
}
