/*
 * Removes a folder node from the site map as an undoable command and puts it back on undo. The
 * constructor records the folder's parent, its slot among the siblings, the current page index and
 * a snapshot of the pane cache, all before anything changes. Redo removes the folder, resyncs the
 * pane's pages with the site map and clamps the current page. Undo reinserts the folder at the
 * same slot and restores the cache and the page. Both directions fire resource and command events
 * only when the command is enabled.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.List;
import java.util.Map;

/**
 * 删除文件夹
 */
public class RemoveFolderCommand extends AbstractCommand {
    private PlotArea pane;
    private Node parentNode;
    private Folder folder;
    private int childIndex;
    private int oldPageIndex;
    private Map<String, Object> cacheSnapshot;

    /**
     * Records the parent, slot, current page and pane cache before removal so undo can restore all
     * of them.
     */
    public RemoveFolderCommand(PlotArea pane, Folder folder) {
        this.pane = pane;
        this.parentNode = folder.getParentNode();
        this.folder = folder;
        // The slot must be read here, while the folder is still a child of parentNode, because
        // redo detaches it.
        this.childIndex = parentNode.childIndexOf(folder);
        this.oldPageIndex = pane.getPlot().getCurPageIndex();
        this.cacheSnapshot = pane.getCacheSnapshot();
    }

    @Override
    public void redo() {
        parentNode.removeChild(folder);
        // Pages are resynced before the clamp below, so getPagesCount already reflects the
        // removal.
        pane.syncPagesWithSiteMap();

        // A folder can hold several pages, so the index may land well past the new end. With 6
        // pages at index 5, removing a 3-page folder leaves 3 pages and the index becomes 2.
        if (oldPageIndex >= pane.getPlot().getPagesCount()) {
            pane.getPlot().setCurPageIndex(pane.getPlot().getPagesCount() - 1);
        }
        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        // Reinserting at the recorded slot restores the folder's place among its siblings.
        parentNode.addChildAt(childIndex, folder);
        // The cache is restored before the page index is set, which returns the pane to its state
        // at construction.
        pane.restoreCache(cacheSnapshot);
        pane.getPlot().setCurPageIndex(oldPageIndex);
        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.add.folder");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
