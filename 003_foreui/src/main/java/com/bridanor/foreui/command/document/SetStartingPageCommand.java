/*
 * Sets or clears the starting-page id kept under a fixed key in the plot's parameter map, as an
 * undoable command. Redo records the key's current value before writing, and undo writes that
 * value back.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.List;
import java.util.Map;

public class SetStartingPageCommand extends AbstractCommand implements CommandTag {
    public static final String STARTING_PAGE_ID_KEY = "starting.page.id";
    private PlotArea plotArea;
    private String oldStartingPageId;
    private String startingPageId;

    public SetStartingPageCommand(PlotArea plotArea, String startingPageId) {
        this.plotArea = plotArea;
        this.startingPageId = startingPageId;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.set.starting.page");
    }

    @Override
    public void redo() {
        Map<String, String> parameters =  plotArea.getPlot().getParameters();
        // Read on each redo rather than in the constructor, so the value restored by undo is the
        // one present just before the latest redo.
        oldStartingPageId = parameters.get(STARTING_PAGE_ID_KEY);

        // A null id clears the starting page by removing the key instead of storing null.
        if (startingPageId == null) {
            parameters.remove(STARTING_PAGE_ID_KEY);
        } else {
            parameters.put(STARTING_PAGE_ID_KEY, startingPageId);
        }

        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Map<String, String> parameters =  plotArea.getPlot().getParameters();

        // A missing key round-trips: if the key was absent and redo put an id, undo removes the
        // key rather than leaving a null entry.
        if (oldStartingPageId == null) {
            parameters.remove(STARTING_PAGE_ID_KEY);
        } else {
            parameters.put(STARTING_PAGE_ID_KEY, oldStartingPageId);
        }

        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }


    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
