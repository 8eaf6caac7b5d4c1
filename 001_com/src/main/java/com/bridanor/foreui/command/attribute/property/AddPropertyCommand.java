/*
 * Undoable addition of a custom property to a plot: redo appends the property to the plot's list
 * and selects the table's last row, and undo removes it and reselects the row that was selected
 * when the command was built. Both notify the undo manager with a CommandHolder only while the
 * command is enabled.
 */
package com.bridanor.foreui.command.attribute.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.event.CommandHolder;

import javax.swing.JTable;

/**
 * 添加属性时的命令
 * 用于撤回/重做
 */
public class AddPropertyCommand extends AbstractCommand {

    private Plot plot;
    private CustomProperty property;
    private JTable table;
    /**
     * Selected row captured at construction, so the command must be created before the add changes
     * the selection; undo reselects this row.
     */
    private int index;

    public AddPropertyCommand(Plot plot, CustomProperty property, JTable table) {
        this.plot = plot;
        this.property = property;
        this.table = table;
        this.index = table.getSelectedRow();
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.property.add");
    }

    @Override
    public void redo() {
        plot.getCustomProperties().add(property);
        table.getSelectionModel().setSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
        if (this.isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        plot.getCustomProperties().remove(property);
        table.getSelectionModel().setSelectionInterval(index, index);
        if (this.isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }
}
