/*
 * Moves one custom property of a plot one place up the plot's list, and undo moves it back down.
 * The starting position is read once in the constructor and reused by redo and undo. Each move
 * also points the table's selection at the property's new position. A command event goes to the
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

public class MoveUpPropertyCommand extends AbstractCommand {
    private Plot plot;
    private CustomProperty property;
    private int index;
    private JTable table;

    public MoveUpPropertyCommand(Plot plot, CustomProperty property, JTable table) {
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
        // Index 0 is already the top, so nothing moves. An index of -1, from a property not in the
        // list, also fails this test.
        if (index > 0) {
            plot.getCustomProperties().remove(property);
            plot.getCustomProperties().add(index - 1, property);
            table.getSelectionModel().setSelectionInterval(index - 1, index - 1);
        }

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        if (index > 0) {
            plot.getCustomProperties().remove(property);
            // Undo reverses from the moved position. For index 2, redo placed the property at 1;
            // removing it there and inserting at 2 restores the original order.
            plot.getCustomProperties().add(index, property);
            table.getSelectionModel().setSelectionInterval(index, index);
        }

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
