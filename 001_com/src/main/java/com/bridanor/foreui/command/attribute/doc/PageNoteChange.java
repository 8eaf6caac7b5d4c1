/*
 * Replaces the note of one page as an undoable command. The page is found each time by turning the
 * stored index into an id and the id into a page, and undo restores the note seen at construction.
 * Both directions record an empty tree marker and then the command when isEnabled() is true.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

public class PageNoteChange extends AbstractCommand implements ToolMarker {

    private PlotEditPane plotArea;

    /**
     * This is a position, not an id, so redo and undo act on whatever page sits at this index when
     * they run.
     */
    private int pageIndex;
    private String newNote, oldNote;

    public PageNoteChange(PlotEditPane plotArea, int pageIndex, String newNote) {
        this.plotArea = plotArea;
        this.pageIndex = pageIndex;
        this.newNote = newNote;

        this.oldNote = plotArea.getPlot().getPageById(plotArea.getPlot().getPageIdByIndex(pageIndex)).getNote();
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.page.note");
    }

    @Override
    public void redo() {
        plotArea.getPlot().getPageById(plotArea.getPlot().getPageIdByIndex(pageIndex)).setNote(newNote);

        if (isEnabled()) {
            getUndoManager().record(new TreeEmpty());
            getUndoManager().record(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        plotArea.getPlot().getPageById(plotArea.getPlot().getPageIdByIndex(pageIndex)).setNote(oldNote);

        if (isEnabled()) {
            getUndoManager().record(new TreeEmpty());
            getUndoManager().record(new CommandHolder(this));
        }
    }

}
