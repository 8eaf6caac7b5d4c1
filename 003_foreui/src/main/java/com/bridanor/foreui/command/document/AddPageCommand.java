/*
 * Inserts a new, empty page after the current one as an undoable command, keeping the plot, the
 * plot area and the site map in step. The constructor records the current page id, that page's
 * PageRef under the given parent, and one new Page with its PageRef, so every redo reinserts the
 * same objects. Redo writes the page at one index into each parallel page list, attaches the
 * PageRef to the parent, resynchronises and selects the new page. Undo detaches the PageRef,
 * resynchronises and reselects the recorded page.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PagesChangedEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.ArrayList;
import java.util.List;

public class AddPageCommand extends AbstractCommand implements CommandTag {
    private PlotArea plotArea;
    private String currentPageId;
    private Node parentNode;
    private PageRef siblingPageRef;
    private Page newPage;
    private PageRef newPageRef;
    private List<ElementWrapper> addedPageParameters;
    private List<ElementWrapper> addedPageElements;

    public AddPageCommand(PlotArea plotArea, Node parent) {
        this.plotArea = plotArea;
        parentNode = parent;
        currentPageId = plotArea.getPlot().getPageIdByIndex(plotArea.getPlot().getCurPageIndex());
        // Looked up once here, so redo places the PageRef after the page that was current at
        // construction, even if the selection changed since.
        siblingPageRef = parent.findPageRefForPage(currentPageId);

        newPage = new Page();
        newPageRef = new PageRef(newPage);
        addedPageParameters = new ArrayList<>();
        addedPageElements = new ArrayList<>();
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.add.page");
    }

    @Override
    public void redo() {
        Plot plot = plotArea.getPlot();
        // The new page takes the slot right after the current page; with 3 pages and index 2
        // current, newPageIndex is 3, which equals the page count, so lastPage is true.
        int newPageIndex = plot.getCurPageIndex() + 1;
        boolean lastPage = newPageIndex == plot.getPagesCount();
        List allElements = plot.getAllElementsInPages();
        List<String> pageNames = plot.getPageNames();

        allElements.add(newPageIndex, newPage);
        // The size is read after the insert above, so an appended page whose list held 3 entries
        // gets the prefix and 4; a page inserted mid-list gets the fixed default name instead.
        newPage.setName(lastPage ? resourceBundle.getString("command.doc.add.page.prefix") + allElements.size() : resourceBundle.getString("command.doc.add.page.default.name"));
        pageNames.add(newPageIndex, newPage.getName());
        // Each of these lists gets its entry at the same position as the plot's pages so all stay
        // aligned by index.
        plotArea.getElementPages().add(newPageIndex, addedPageParameters);
        plotArea.getEmbeddedPages().add(newPageIndex, addedPageElements);
        plotArea.getFloatPages().add(newPageIndex, PlotArea.DEFAULT_PAGE_VIEW_STATE);

        // Appended pages go to the end of the parent, others right after the current page
        if (lastPage) {
            parentNode.addChild(newPageRef);
        } else {
            int index = parentNode.childIndexOf(siblingPageRef);
            parentNode.addChildAt(index + 1, newPageRef);
        }

        plotArea.syncPagesWithSiteMap();
        // Selected by id after the sync rather than by newPageIndex, so the selection follows the
        // page wherever the sync leaves it.
        plot.setCurPageIndex(plot.getPageIndexById(newPage.safeGetId()));

        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        Plot plot = plotArea.getPlot();
        // Only the site map is edited here; the entries redo added to the plot and plot area lists
        // are not removed directly in this method.
        parentNode.removeChild(newPageRef);
        plotArea.syncPagesWithSiteMap();
        plot.setCurPageIndex(plot.getPageIndexById(currentPageId));

        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
            // PagesChangedEvent is fired only on undo and only when the parent is a Folder.
            if (parentNode instanceof Folder) {
                getCommandManager().fireEvent(new PagesChangedEvent());
            }
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        List<BaseElement> allElements = new ArrayList<>();
        // A fresh list is built on each call from the elements the new page iterates over.
        for (BaseElement baseElement : newPage) {
            allElements.add(baseElement);
        }

        return allElements;
    }
}
