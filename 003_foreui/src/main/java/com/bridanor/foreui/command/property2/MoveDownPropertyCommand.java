/*
 * Moves one custom property of a plot one place further down the plot's list, and undo puts it
 * back. The property's position and the list size are read once in the constructor, and both redo
 * and undo reuse them. After each move the table's selection is set to the property's new
 * position. Events are sent through the command manager only when the command is enabled.
 */
package com.bridanor.foreui.command.property2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;

import java.util.List;

import javax.swing.JTable;

public class MoveDownPropertyCommand extends AbstractCommand {

    private Plot plot;
    private CustomProperty property;
    private int index;
    private int count;
    private JTable table;

    public MoveDownPropertyCommand(Plot plot, CustomProperty property,JTable table) {
        this.plot = plot;
        this.property = property;
        this.index = plot.getCustomProperties().indexOf(property);
        // The size is stored so that redo and undo evaluate the same last-position test. With 4
        // properties and index 3, the test 3 < 3 fails and neither direction touches the list.
        this.count = plot.getCustomProperties().size();
        this.table = table;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.property.move.down");
    }

    @Override
    public void redo() {
        if (index < count - 1) {
            // Removing first and then inserting at index + 1 works because removal shifts later
            // items up. For index 1, the property leaves slot 1, the item from slot 2 moves into
            // slot 1, and inserting at 2 places the property after it.
            plot.getCustomProperties().remove(property);
            plot.getCustomProperties().add(index + 1,property);
            table.getSelectionModel().setSelectionInterval(index+1,index+1);
        }

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        if (index < count - 1) {
            plot.getCustomProperties().remove(property);
            // Undo takes the property out of index + 1 and reinserts it at index, which restores
            // the original order.
            plot.getCustomProperties().add(index,property);
            table.getSelectionModel().setSelectionInterval(index,index);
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
