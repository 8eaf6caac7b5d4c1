/*
 * Sets the note of the page at a given index as an undoable command. The previous note is read
 * once in the constructor. Redo and undo each write one of the two stored notes, then fire a
 * resources-changed and a command event when the command is enabled.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.List;

public class SetPageNoteCommand extends AbstractCommand implements CommandTag {
    private PlotArea plotArea;
    private int pageIndex;
    private String oldNote;
    private String newNote;

    public SetPageNoteCommand(PlotArea plotArea, int pageIndex, String newNote) {
        this.plotArea = plotArea;
        this.pageIndex = pageIndex;
        this.newNote = newNote;
        oldNote = plotArea.getPlot().getPageById(plotArea.getPlot().getPageIdByIndex(pageIndex)).getNote();
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.page.note");
    }

    @Override
    public void redo() {
        // The page is resolved from the index on every call, index to id to page, so it acts on
        // whichever page sits at that index at the time.
        plotArea.getPlot().getPageById(plotArea.getPlot().getPageIdByIndex(pageIndex)).setNote(newNote);
        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        plotArea.getPlot().getPageById(plotArea.getPlot().getPageIdByIndex(pageIndex)).setNote(oldNote);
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
