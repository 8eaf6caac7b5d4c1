/*
 * Duplicates the current page as an undoable command. The copy is inserted right after the
 * original in the plot's page list, in the plot area's per-page lists and in the site map, and its
 * cloned elements and behaviors get ids remapped to the clones. The first redo builds the copy and
 * keeps it in fields, and later redos reinsert those same objects. Undo finds the copy by id and
 * removes it everywhere.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.event.PagesChangedEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DuplicatePageCommand extends AbstractCommand implements CommandTag {

    private PlotArea plotArea;
    private int pageIndex;
    private int childIndex;
    private Page newPage;
    private List<ElementWrapper> newElementWrappers;
    private List<ElementWrapper> newRowList;
    private Node parentNode;
    private String originalPageId;
    private PageRef newPageRef;
    private List<BaseEntity> behaviors;

    /**
     * The command must be created while the page to copy is current. The site map position
     * recorded here is where redo inserts the copy, one slot later.
     */
    public DuplicatePageCommand(PlotArea plotArea) {
        this.plotArea = plotArea;
        pageIndex = plotArea.getPlot().getCurPageIndex();
        originalPageId = plotArea.getPlot().getPageIdByIndex(pageIndex);
        PageRef pageRef = plotArea.getPlot().getSiteMapRoot().findPageRefForPage(originalPageId);
        parentNode = pageRef.getParentNode();
        childIndex = parentNode.childIndexOf(pageRef);
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.duplicate.page");
    }

    @Override
    public void redo() {
        // duplicate the page
        Plot plot = plotArea.getPlot();
        List moduleList = plot.getAllElementsInPages();
        List pageNames = plot.getPageNames();
        // The copy goes straight after the current page; for example, a current index of 2 gives
        // index 3 in the page list and the name list.
        int index = plot.getCurPageIndex() + 1;
        int childIndexPlus = childIndex + 1;
        Page currentPage = (Page) moduleList.get(plot.getCurPageIndex());

        // Only the first redo builds the page; this null check stops later redos from cloning
        // again.
        if (newPage == null) {
            newPage = new Page();
            moduleList.add(index, newPage);
            newPage.setMasterPageId(currentPage.getMasterPageId());

            String dupStr = " " + resourceBundle.getString("command.doc.duplicate.page.postfix");
            Pattern pattern = Pattern.compile(dupStr + "\\s*(\\d+)");
            String curName = currentPage.getName();
            // Picks a name not yet in pageNames. With postfix text P and a page named Home, the
            // name becomes Home P. If that is taken, the name ends in " P" and becomes Home P 2.
            // If that is taken too, the regex reads the 2 and gives Home P 3, and so on.
            while (pageNames.contains(curName)) {
                Matcher matcher = pattern.matcher(curName);
                if (curName.endsWith(dupStr)) {
                    curName = curName.substring(0, curName.lastIndexOf(dupStr)) + dupStr + " 2";
                } else if (matcher.find()) {
                    int num = Integer.parseInt(matcher.group(1)) + 1;
                    curName = curName.substring(0, curName.lastIndexOf(dupStr)) + dupStr + " " + num;
                } else {
                    curName = curName + dupStr;
                }
            }

            newPage.setName(curName);
            pageNames.add(index, newPage.getName());


            behaviors = new ArrayList<BaseEntity>();
            behaviors.addAll(plot.getBehaviorsForElementOrPage(currentPage.safeGetId(), true));

            try {
                // CLONE_ID_MAP is a static map shared through BaseElement, so it is cleared both
                // before and after use. The page id pair is entered before any element is cloned.
                BaseElement.CLONE_ID_MAP.clear();
                BaseElement.CLONE_ID_MAP.put(currentPage.safeGetId(), newPage.safeGetId());

                // the page id is mapped before the elements are cloned
                for (BaseElement element : currentPage) {
                    BaseElement clone = element.clone();
                    clone.setOwnerPlot(plot);
                    newPage.add(clone);

                    // collect id mapping of the cloned element
                    clone.collectIdMapping();


                    behaviors.addAll(plot.getBehaviorsForElementOrPage(element.safeGetId(), true));
                }

                // remap the behaviors to the cloned ids
                BaseEntity.updateIdsFromLongest(behaviors, BaseElement.CLONE_ID_MAP);
                // The remapped behaviors are attached to the behavior root, and then the behavior
                // tree and the behavior panel are rebuilt against this plot area so they show.
                plot.getBehaviorRoot().getChildEntities().addAll(behaviors);

                plotArea.rebuildBehaviorTree();
                MainApp.mainFrame.getBehaviorPanel().getTree().setPlotArea(plotArea);

                BaseElement.CLONE_ID_MAP.clear();
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }

            newPageRef = new PageRef(newPage);
        }

        // On the first redo the page was already added above, so this branch runs only after an
        // undo. It restores the page, its name and the same behavior objects.
        if(!moduleList.contains(newPage)){
			// re-add the page removed by undo
			moduleList.add(index, newPage);
			pageNames.add(index, newPage.getName());
			plot.getBehaviorRoot().getChildEntities().addAll(behaviors);


			plotArea.rebuildBehaviorTree();
			MainApp.mainFrame.getBehaviorPanel().getTree().setPlotArea(plotArea);
			
		}

        List pages = plotArea.getElementPages();
        List embeddedPages = plotArea.getEmbeddedPages();
        List pageStates = plotArea.getFloatPages();

        // Wrappers are built once, so every redo reinserts the same wrapper objects. The
        // embedded-row list below is likewise created once and starts empty.
        if (newElementWrappers == null) {
            newElementWrappers = new ArrayList<ElementWrapper>();
            for (BaseElement element : newPage) {
                newElementWrappers.add(new ElementWrapper(element, plotArea));
            }
        }

        pages.add(index, newElementWrappers);

        if (newRowList == null) {
            newRowList = new ArrayList<ElementWrapper>();
        }
        embeddedPages.add(index, newRowList);
        pageStates.add(index, PlotArea.DEFAULT_PAGE_VIEW_STATE);

        parentNode.addChildAt(childIndexPlus, newPageRef);

        plotArea.syncPagesWithSiteMap();

        // Syncing with the site map may reorder pages, so the new current index is found by the
        // copy's id rather than by reusing index.
        plot.setCurPageIndex(plot.getPageIndexById(newPage.safeGetId()));

        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));

            getCommandManager().fireEvent(new PagesChangedEvent());
            getCommandManager().fireEvent(new PlotAreaEvent(plotArea));
        }
    }

    @Override
    public void undo() {

        Plot plot = plotArea.getPlot();
        List moduleList = plot.getAllElementsInPages();
        List pageNames = plot.getPageNames();
        List pages = plotArea.getElementPages();
        List embeddedPages = plotArea.getEmbeddedPages();
        List pageStates = plotArea.getFloatPages();

        // The copy is found by its id, wherever the site map sync has put it.
        int index = plot.getPageIndexById(newPage.safeGetId());
        // The plot's page list and name list and the plot area's element, embedded and float page
        // lists are kept index-aligned, so the same index is removed from all five.
        moduleList.remove(index);
        pageNames.remove(index);
        pages.remove(index);
        embeddedPages.remove(index);
        pageStates.remove(index);

        // remove behaviors from BehaviorRoot
        plot.getBehaviorRoot().getChildEntities().removeAll(behaviors);

        plotArea.rebuildBehaviorTree();
        MainApp.mainFrame.getBehaviorPanel().getTree().setPlotArea(plotArea);

        parentNode.removeChild(newPageRef);

        plotArea.syncPagesWithSiteMap();

        plot.setCurPageIndex(pageIndex);

        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));

            getCommandManager().fireEvent(new PagesChangedEvent());
            getCommandManager().fireEvent(new PlotAreaEvent(plotArea));
        }
    }

    /**
     * Returns a new list holding the duplicated page's elements; it depends on newPage existing,
     * which means redo must have run.
     */
    @Override
    public List<BaseElement> getAffectedElements() {
        List<BaseElement> elements = new ArrayList<BaseElement>();
        for (BaseElement element : newPage) {
            elements.add(element);
        }
        return elements;
    }
}
