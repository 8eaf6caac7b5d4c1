/*
 * Assigns a master page to the page at a given position, as an undoable command. Redo sets the new
 * master id, and undo sets back the id read at construction. When the command is enabled, each
 * fires a ResourcesChangedEvent and then a CommandEvent.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.List;

public class MasterPageCommand extends AbstractCommand {

    private PlotArea plotArea;
    private int pageIndex;
    private String oldMasterId;
    private String newMasterId;

    /**
     * pageIndex is an index into the plot's page list. The old master id is read here, so the
     * command must be built before the change is applied.
     */
    public MasterPageCommand(PlotArea plotArea, int pageIndex, String newMasterId) {
        this.plotArea = plotArea;
        this.pageIndex = pageIndex;
        this.newMasterId = newMasterId;
        oldMasterId = ((Page) plotArea.getPlot().getAllElementsInPages().get(pageIndex))
                .getMasterPageId();
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.master.page");
    }

    @Override
    public void redo() {
        // The page is looked up by index again on each run, so redo and undo act on whichever page
        // is at pageIndex at that moment.
        Page page = (Page) plotArea.getPlot().getAllElementsInPages().get(pageIndex);
        page.setMasterPageId(newMasterId);

        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Page page = (Page) plotArea.getPlot().getAllElementsInPages().get(pageIndex);
        page.setMasterPageId(oldMasterId);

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
