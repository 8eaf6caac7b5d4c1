/*
 * Removes a page by detaching its PageRef from the site map, as an undoable command. The
 * constructor saves the current page index, the ref's slot in its parent and a snapshot of the
 * pane's cache state. Redo removes the ref and rebuilds the page order. Undo reinserts the ref at
 * its slot and restores the snapshot and the index.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import java.util.Map;

public class PageRemove extends AbstractCommand implements ToolMarker {

    private Node parentNode;
    private PageRef pageRef;
    private int oldPageIndex;

    private PlotEditPane plotArea;
    private Map<String, Object> savedState;
    private int pageIndexInParent;

    public PageRemove(PlotEditPane plotArea, PageRef pageRef) {
        oldPageIndex = plotArea.getPlot().getCurPageIndex();

        this.plotArea = plotArea;
        this.pageRef = pageRef;

        parentNode = pageRef.getParentNode();
        pageIndexInParent = parentNode.childIndexOf(pageRef);

        // The snapshot is taken before any removal, so undo brings back the state as it was at
        // construction.
        savedState = plotArea.snapshotCacheState();
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.remove.page");
    }

    @Override
    public void redo() {
        parentNode.removeChild(pageRef);
        plotArea.reorderPagesBySiteMap();

        // This keeps the current index in range when the last page was current: with five pages
        // and index 4, removal leaves four pages and the index becomes 3.
        if (oldPageIndex == plotArea.getPlot().getPagesCount()) plotArea.getPlot().setCurPageIndex(plotArea.getPlot().getPagesCount() - 1);

        if (isEnabled()) {
            getUndoManager().record(new TreeEmpty());
            getUndoManager().record(new CommandHolder(this));
            getUndoManager().record(new TreeSpacer());
        }

    }

    @Override
    public void undo() {
        parentNode.addChildAt(pageIndexInParent, pageRef);

        plotArea.restoreCacheState(savedState);
        plotArea.getPlot().setCurPageIndex(oldPageIndex);

        if (isEnabled()) {
            getUndoManager().record(new TreeEmpty());
            getUndoManager().record(new CommandHolder(this));
            getUndoManager().record(new TreeSpacer());
        }

    }
}
