/*
 * Moves a site-map folder to a new parent and position as an undoable command. The constructor
 * records where the folder sits now and which page is current. Redo and undo each detach the
 * folder from one parent and insert it into the other at the saved index. They then rebuild the
 * page order from the site map, reselect the remembered page and record four events for the undo
 * manager.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.FolderHolder;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

public class FolderMove extends AbstractCommand implements ToolMarker {
    private PlotEditPane plotArea;

    private String pageId;
    private Folder folder;
    private Node oldParent;
    private Node newParent;
    private int oldIndex;
    private int newIndex;

    public FolderMove(PlotEditPane plotArea, Folder folder, Node newParent, int newIndex) {
        this.plotArea = plotArea;
        this.folder = folder;
        this.oldParent = folder.getParentNode();
        // The index within the old parent is taken before any move, so undo can reinsert the
        // folder at the same slot.
        this.oldIndex = this.oldParent.childIndexOf(folder);
        this.newParent = newParent;
        this.newIndex = newIndex;

        // This is stored as an id, not an index, because reorderPagesBySiteMap can shift page
        // indexes after the move.
        this.pageId = plotArea.getPlot().getPageIdByIndex(plotArea.getPlot().getCurPageIndex());
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.move.folder");
    }

    @Override
    public void redo() {
        oldParent.removeChild(folder);
        newParent.addChildAt(newIndex, folder);
        plotArea.reorderPagesBySiteMap();

        plotArea.getPlot().setCurPageIndex(plotArea.getPlot().getPageIndexById(pageId));

        if (isEnabled()) {
            // The events go in this order: an empty tree marker, the command, a spacer, then the
            // moved folder.
            getUndoManager().record(new TreeEmpty());
            getUndoManager().record(new CommandHolder(this));
            getUndoManager().record(new TreeSpacer());
            getUndoManager().record(new FolderHolder(folder));
        }
    }

    @Override
    public void undo() {
        newParent.removeChild(folder);
        oldParent.addChildAt(oldIndex, folder);
        plotArea.reorderPagesBySiteMap();

        plotArea.getPlot().setCurPageIndex(plotArea.getPlot().getPageIndexById(pageId));

        if (isEnabled()) {
            getUndoManager().record(new TreeEmpty());
            getUndoManager().record(new CommandHolder(this));
            getUndoManager().record(new TreeSpacer());
            getUndoManager().record(new FolderHolder(folder));
        }
    }
}
