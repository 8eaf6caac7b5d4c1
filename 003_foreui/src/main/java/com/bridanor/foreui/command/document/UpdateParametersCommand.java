/*
 * Replaces the plot's whole parameter map as an undoable command, keeping the map held at
 * construction for undo.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;

import java.util.List;
import java.util.Map;

public class UpdateParametersCommand extends AbstractCommand {
    private Plot plot;
    private Map<String, String> oldParameters;
    private Map<String, String> newParameters;

    public UpdateParametersCommand(Plot plot, Map<String, String> newParameters) {
        this.plot = plot;
        // Holds the map object returned by getParameters at construction, and undo passes that
        // same object back to setParameters; if it is the plot's live map, later in-place edits to
        // it carry into the restored state.
        oldParameters = plot.getParameters();
        this.newParameters = newParameters;
    }

    @Override
    public void redo() {
        plot.setParameters(newParameters);
        // Only a CommandEvent is fired; no ResourcesChangedEvent follows.
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        plot.setParameters(oldParameters);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.update.parameters");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
