/*
 * Moves a site map folder to a new parent and position as an undoable command, then rebuilds the
 * plot's page list from the site map. The constructor captures the folder's old parent and index
 * and the id of the current page. Redo and undo mirror each other, and both reselect the captured
 * page by its id before notifying listeners.
 */
package com.bridanor.foreui.command.element.document;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PagesChangedEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.List;

public class MoveFolderCommand extends AbstractCommand {

    private PlotArea plotArea;
    private Folder folder;
    private Node parent;
    private int originalIndex;
    private Node targetParent;
    private int targetIndex;
    private String pageId;

    public MoveFolderCommand(PlotArea plotArea, Folder folder, Node targetParent, int targetIndex) {
        this.plotArea = plotArea;
        this.folder = folder;
        this.parent = folder.getParentNode();
        // The index is taken before any removal, so undo reinserts the folder exactly where it
        // was.
        this.originalIndex = parent.childIndexOf(folder);
        this.targetParent = targetParent;
        this.targetIndex = targetIndex;
        // The current page is stored as an id rather than an index because syncing the pages can
        // shift indices.
        this.pageId = plotArea.getPlot().getPageIdByIndex(plotArea.getPlot().getCurPageIndex());
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.move.folder");
    }

    @Override
    public void redo() {
        parent.removeChild(folder);
        // targetIndex applies to the child list after the removal. For example, moving a folder
        // from index 1 to index 3 within the same parent inserts it at index 3 of the shortened
        // list.
        targetParent.addChildAt(targetIndex, folder);
        plotArea.syncPagesWithSiteMap();
        plotArea.getPlot().setCurPageIndex(plotArea.getPlot().getPageIndexById(pageId));
        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
            getCommandManager().fireEvent(new PagesChangedEvent());
        }
    }

    @Override
    public void undo() {
        targetParent.removeChild(folder);
        parent.addChildAt(originalIndex, folder);
        plotArea.syncPagesWithSiteMap();
        plotArea.getPlot().setCurPageIndex(plotArea.getPlot().getPageIndexById(pageId));
        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
            getCommandManager().fireEvent(new PagesChangedEvent());
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
