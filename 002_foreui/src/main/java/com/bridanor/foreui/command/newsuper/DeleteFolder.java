package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.DocumentChangedEvent;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.util.Map;

/**
 * 删除文件夹
 */
public class DeleteFolder extends AbstractCommand {
    private PlotAreaPane pane;
    private Node parentNode;
    private Folder folder;
    private int childIndex;
    private int oldPageIndex;
    private Map<String, Object> cacheSnapshot;

    /**
     * Records the parent, slot, current page and pane cache before removal so undo can restore all
     * of them.
     */
    public DeleteFolder(PlotAreaPane pane, Folder folder) {
        this.pane = pane;
        this.parentNode = folder.getParentNode();
        this.folder = folder;
        this.childIndex = parentNode.childIndexOf(folder);
        this.oldPageIndex = pane.getPlot().getCurPageIndex();
        this.cacheSnapshot = pane.createCacheSnapshot();
    }

    @Override
    public void redo() {
        parentNode.removeChild(folder);
        pane.refresh();

        // A folder can hold several pages, so the index may land well past the new end. With 6
        // pages at index 5, removing a 3-page folder leaves 3 pages and the index becomes 2.
        if (oldPageIndex >= pane.getPlot().getPagesCount()) {
            pane.getPlot().setCurPageIndex(pane.getPlot().getPagesCount() - 1);
        }
        if (isEnabled()) {
            getManager().add(new DocumentChangedEvent());
            getManager().add(new com.bridanor.foreui.event.CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        // Reinserting at the recorded slot restores the folder's place among its siblings.
        parentNode.addChildAt(childIndex, folder);
        pane.restoreCacheSnapshot(cacheSnapshot);
        pane.getPlot().setCurPageIndex(oldPageIndex);
        if (isEnabled()) {
            getManager().add(new DocumentChangedEvent());
            getManager().add(new com.bridanor.foreui.event.CommandEvent(this));
        }
    }

    @Override
    public String getName() {
        return Messages.getString("command.doc.add.folder");
    }

}
