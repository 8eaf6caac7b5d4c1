/*
 * Changes the plot's rumple weight as an undoable command, keeping the value it had at
 * construction for undo.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;

import java.util.List;

public class SetRumpleWeightCommand extends AbstractCommand {
    private Plot plot;
    private int newWeight;
    private int oldWeight;

    public SetRumpleWeightCommand(Plot plot, int weight) {
        this.plot = plot;
        this.newWeight = weight;
        // Captured when the command is built, not on redo, so undo always returns to the weight
        // present at construction.
        oldWeight = plot.getRumpleWeight();
    }

    @Override
    public void redo() {
        plot.setRumpleWeight(newWeight);
        // Only a CommandEvent is fired here; no ResourcesChangedEvent follows a weight change.
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        // Undo and redo only swap between the two stored ints; nothing is re-read from the plot.
        plot.setRumpleWeight(oldWeight);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.rumple.weight");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
