package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.DocumentChangedEvent;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.util.Map;

/**
 * 删除页面
 */
public class DeletePage extends AbstractCommand {
    private PlotAreaPane pane;
    private int oldPageIndex;
    private com.bridanor.foreui.data.sitemap.Node parentNode;
    private int childIndex;
    private PageRef pageRef;
    private Map<String, Object> cacheSnapshot;

    public DeletePage(PlotAreaPane pane, PageRef pageRef) {
        // Captures the current page, the page's slot among its siblings and the pane cache before
        // anything is removed, so undo can put back the same position and view state.
        oldPageIndex = pane.getPlot().getCurPageIndex();
        this.pane = pane;
        this.pageRef = pageRef;
        this.parentNode = pageRef.getParentNode();
        this.childIndex = parentNode.childIndexOf(pageRef);
        cacheSnapshot = pane.createCacheSnapshot();

    }

    @Override
    public String getName() {
        return Messages.getString("command.doc.remove.page");
    }

    @Override
    public void redo() {

        parentNode.removeChild(pageRef);
        pane.refresh();

        // Removing one page shortens the list by one. If the old index now equals the count, it
        // points one past the end, so it moves to the last page: 5 pages at index 4 become 4 pages
        // at index 3.
        if (oldPageIndex == pane.getPlot().getPagesCount()) {
            pane.getPlot().setCurPageIndex(pane.getPlot().getPagesCount() - 1);
        }
        if (isEnabled()) {
            getManager().add(new DocumentChangedEvent());
            getManager().add(new com.bridanor.foreui.event.CommandEvent(this));
            getManager().add(new com.bridanor.foreui.event.PageStructureChangedEvent());
        }

    }

    @Override
    public void undo() {
        // Reinserting at the recorded child index keeps the sibling order from before the delete.
        parentNode.addChildAt(childIndex, pageRef);
        pane.restoreCacheSnapshot(cacheSnapshot);
        pane.getPlot().setCurPageIndex(oldPageIndex);
        if (isEnabled()) {
            getManager().add(new DocumentChangedEvent());
            getManager().add(new com.bridanor.foreui.event.CommandEvent(this));
            getManager().add(new com.bridanor.foreui.event.PageStructureChangedEvent());
        }

    }
}
