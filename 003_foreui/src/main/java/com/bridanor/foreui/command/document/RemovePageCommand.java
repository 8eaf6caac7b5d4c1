/*
 * Removes one page reference from the site map as an undoable command. All state that undo needs
 * is captured once in the constructor. Redo detaches the page, resyncs the pane's page list and
 * pulls the current index back if it ran off the end. Undo reinserts the reference at its old slot
 * and restores the cache snapshot and the old current page. When enabled, each direction fires
 * resource, command and page-change events in that order.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PagesChangedEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.List;
import java.util.Map;

/**
 * 删除页面
 */
public class RemovePageCommand extends AbstractCommand implements CommandTag {
    private PlotArea pane;
    private int oldPageIndex;
    private Node parentNode;
    /**
     * Position of pageRef among parentNode's children; undo passes it to addChildAt.
     */
    private int childIndex;
    private PageRef pageRef;
    private Map<String, Object> cacheSnapshot;

    public RemovePageCommand(PlotArea pane, PageRef pageRef) {
        // Captures the current page, the page's slot among its siblings and the pane cache before
        // anything is removed, so undo can put back the same position and view state.
        oldPageIndex = pane.getPlot().getCurPageIndex();
        this.pane = pane;
        this.pageRef = pageRef;
        this.parentNode = pageRef.getParentNode();
        this.childIndex = parentNode.childIndexOf(pageRef);
        cacheSnapshot = pane.getCacheSnapshot();

    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.remove.page");
    }

    @Override
    public void redo() {

        parentNode.removeChild(pageRef);
        // Syncing first means getPagesCount below already counts one page fewer.
        pane.syncPagesWithSiteMap();

        // Removing one page shortens the list by one. If the old index now equals the count, it
        // points one past the end, so it moves to the last page: 5 pages at index 4 become 4 pages
        // at index 3.
        if (oldPageIndex == pane.getPlot().getPagesCount()) {
            pane.getPlot().setCurPageIndex(pane.getPlot().getPagesCount() - 1);
        }
        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
            // Page listeners are told last, after the resource and command events.
            getCommandManager().fireEvent(new PagesChangedEvent());
        }

    }

    @Override
    public void undo() {
        // Reinserting at the recorded child index keeps the sibling order from before the delete.
        parentNode.addChildAt(childIndex, pageRef);
        pane.restoreCache(cacheSnapshot);
        // The index is set after the site map and the cache are restored, so it points into the
        // full page list again.
        pane.getPlot().setCurPageIndex(oldPageIndex);
        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new PagesChangedEvent());
        }

    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
