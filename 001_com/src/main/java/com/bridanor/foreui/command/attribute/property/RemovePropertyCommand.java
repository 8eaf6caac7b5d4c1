/*
 * Undoable removal of a custom property from a plot. Redo records where the property sat in the
 * list before removing it and moves the table selection. Undo reinserts the property at that spot
 * and reselects the row that was selected when the command was built.
 */
package com.bridanor.foreui.command.attribute.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.event.CommandHolder;

import javax.swing.JTable;

/**
 * 移除属性时的命令
 * 用于撤回/重做
 */
public class RemovePropertyCommand extends AbstractCommand {

    private Plot plot;
    private CustomProperty property;
    private JTable table;
    private int index;
    /**
     * List position found by the last redo; it stays -1 before any redo or when redo did not find
     * the property, and undo then appends instead.
     */
    private int position = -1;

    public RemovePropertyCommand(Plot plot, CustomProperty property, JTable table) {
        this.plot = plot;
        this.property = property;
        this.table = table;
        this.index = table.getSelectedRow();
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.property.remove");
    }

    @Override
    public void redo() {
        position = plot.getCustomProperties().indexOf(property);
        plot.getCustomProperties().remove(property);
        // Selection moves to the row above the removed one, for example index 3 selects row 2;
        // with index 0, or -1 when nothing was selected, it goes to the last remaining row.
        if (index > 0) {
            table.getSelectionModel().setSelectionInterval(index - 1, index - 1);
        } else {
            table.getSelectionModel().setSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
        }
        if (this.isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        if (position >= 0) {
            plot.getCustomProperties().add(position, property);
        } else {
            plot.getCustomProperties().add(property);
        }
        table.getSelectionModel().setSelectionInterval(index, index);
        if (this.isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }
}
