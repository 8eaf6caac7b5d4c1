/*
 * Duplicates the current page as an undoable command. The first redo builds a new Page and clones
 * every element into it. It gathers the behaviors tied to the page and its elements, remaps their
 * ids to the clones through the static CLONE_ID_MAP, and wraps the page in a PageRef. Every redo
 * inserts the page, its name, its pane lists and a selection slot after the current page, adds the
 * PageRef under the original's site-map parent and selects the copy. Undo strips the same entries
 * at the copy's index, found by its id.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.PlotAreaHolder;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.ArrayList;
import java.util.List;

public class PageDuplicate extends AbstractCommand implements ToolMarker {

    private PlotEditPane plotArea;

    /**
     * This is set in the constructor, and undo returns to this index rather than to the page
     * current at redo time.
     */
    private int originalPageIndex;
    private String originalPageId;
    /**
     * These plot item lists are built on the first redo and reused, so later redos put back the
     * same objects.
     */
    private List<PlotItem> newPageWidgets, newPageWidgetStates;
    private Page<BaseElement> newPage;
    private Node parentNode;
    private PageRef newPageRef;
    /**
     * These are the behaviors copied for the page and its elements, with their ids already
     * remapped; redo adds exactly this list and undo removes it.
     */
    private List<BaseEntity> copiedBehaviors;

    public PageDuplicate(PlotEditPane plotArea) {
        this.plotArea = plotArea;

        originalPageIndex = plotArea.getPlot().getCurPageIndex();
        originalPageId = plotArea.getPlot().getPageIdByIndex(originalPageIndex);
        // This is the parent of the original page's site-map entry; the copy's PageRef is added to
        // this node on each redo.
        parentNode = plotArea.getPlot().getSiteMapRoot().findPageRefForPage(originalPageId).getParentNode();
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.duplicate.page");
    }

    @Override
    public void redo() {

        Plot plot = plotArea.getPlot();

        List<Page<BaseElement>> pages = plot.getAllElementsInPages();
        List<String> pageNames = plot.getPageNames();

        int pageIndex = plot.getCurPageIndex();
        // The copy goes right after the page that is current when redo runs. Undo finds the copy
        // by its id, wherever the site map reorder has moved it.
        int newIndex = pageIndex + 1;

        Page<BaseElement> originalPage = pages.get(pageIndex);

        // This block runs on the first redo only. Later redos skip it and reuse newPage,
        // copiedBehaviors and newPageRef.
        if (newPage == null) {
            newPage = new Page<BaseElement>();
            // The page and its name are inserted before cloning, so the contains check below is
            // true on the first run and its insertion is skipped.
            pages.add(newIndex, newPage);
            newPage.setOwnerPlot(plot);
            newPage.setMasterPageId(originalPage.getMasterPageId());
            pageNames.add(newIndex, resourceBundle.getString("command.doc.duplicate.page.prefix") + " " + pageNames.get(pageIndex));

            // add the behaviors
            copiedBehaviors = new ArrayList<BaseEntity>();
            copiedBehaviors.addAll(plot.getBehaviorsForElementOrPage(originalPage.safeGetId(), true));

            try {
                // CLONE_ID_MAP is shared and static, so it is cleared first and then seeded with
                // the pair of original page id and new page id.
                BaseElement.CLONE_ID_MAP.clear();
                BaseElement.CLONE_ID_MAP.put(originalPage.safeGetId(), newPage.safeGetId());

                for (BaseElement element : originalPage) {
                    BaseElement copy = element.clone();
                    copy.setOwnerPlot(plot);
                    newPage.add(copy);

                    copy.collectIdMapping();

                    // add the behaviors
                    copiedBehaviors.addAll(plot.getBehaviorsForElementOrPage(element.safeGetId(), true));
                }

                // Remap the copied behaviors to the ids of the clones
                BaseEntity.updateIdsFromLongest(copiedBehaviors, BaseElement.CLONE_ID_MAP);

                // Behaviors join the root only after the remapping; then the pane commits and the
                // editor tools are told the plot changed.
                plot.getBehaviorRoot().getChildEntities().addAll(copiedBehaviors);
                plotArea.commitChanges();
                MainApp.mainFrame.getPlotEditor().getPlotEditorTools().plotChanged(plotArea);

                BaseElement.CLONE_ID_MAP.clear();

            } catch (Exception ex) {
                // A failure while cloning is logged and redo goes on, so the page and its PageRef
                // are still created.
                log.error(ex.getMessage(), ex);
            }

            // create a page entry for the sitemap
            newPageRef = new PageRef(newPage);

        }

        // On the first redo the page is already in the list. After an undo it is not, so it is
        // reinserted at newIndex with a fresh name and the saved behaviors.
        if (pages.contains(newPage)) {
            // already did the copying
        } else {
            pages.add(newIndex, newPage);
            pageNames.add(newIndex, resourceBundle.getString("command.doc.duplicate.page.prefix") + " " + pageNames.get(pageIndex));

            plot.getBehaviorRoot().getChildEntities().addAll(copiedBehaviors);
            plotArea.commitChanges();
            MainApp.mainFrame.getPlotEditor().getPlotEditorTools().plotChanged(plotArea);
        }

        List<List<PlotItem>> pageDesignerWidgets = plotArea.getPageElements();
        List<List<PlotItem>> pageDesignerWidgetStates = plotArea.getElementsSnapshot();

        List<PlotItem> selectedElements = plotArea.getSelectedElements();

        // The widget list, the snapshot list and the selection slot are added at newIndex on every
        // redo, keeping the pane's per-page lists aligned with pages.
        if (newPageWidgets == null) {
            newPageWidgets = new ArrayList<PlotItem>();
            for (BaseElement widget : newPage) {
                newPageWidgets.add(new PlotItem(widget, plotArea));
            }
        }
        pageDesignerWidgets.add(newIndex, newPageWidgets);

        if (newPageWidgetStates == null) {
            newPageWidgetStates = new ArrayList<PlotItem>();
        }
        pageDesignerWidgetStates.add(newIndex, newPageWidgetStates);

        // EMPTY_ELEMENT fills the slot so the selection list keeps one entry per page.
        selectedElements.add(newIndex, PlotEditPane.EMPTY_ELEMENT);
        parentNode.addChild(newPageRef);
        plotArea.reorderPagesBySiteMap();

        plot.setCurPageIndex(plot.getPageIndexById(newPage.safeGetId()));

        if (isEnabled()) {
            getUndoManager().record(new TreeEmpty());
            getUndoManager().record(new CommandHolder(this));
            getUndoManager().record(new TreeSpacer());
            getUndoManager().record(new PlotAreaHolder(plotArea));
        }

    }

    @Override
    public void undo() {
        Plot plot = plotArea.getPlot();

        List<Page<BaseElement>> pages = plot.getAllElementsInPages();
        List<String> pageNames = plot.getPageNames();
        List<List<PlotItem>> pageDesignerWidgets = plotArea.getPageElements();
        List<List<PlotItem>> pageDesignerWidgetStates = plotArea.getElementsSnapshot();
        List<PlotItem> selectedElements = plotArea.getSelectedElements();
        // One index, found from the id, is removed from all five lists, so they must still be
        // aligned as redo left them.
        int valuesIndex = plot.getPageIndexById(newPage.safeGetId());

        pages.remove(valuesIndex);
        pageNames.remove(valuesIndex);
        pageDesignerWidgets.remove(valuesIndex);
        pageDesignerWidgetStates.remove(valuesIndex);
        selectedElements.remove(valuesIndex);

        // remove the behaviors
        List<BaseEntity> rootEntities = plot.getBehaviorRoot().getChildEntities();
        rootEntities.removeAll(copiedBehaviors);
        plotArea.commitChanges();
        MainApp.mainFrame.getPlotEditor().getPlotEditorTools().plotChanged(plotArea);

        // The site-map entry is removed after the list removals; then the index saved in the
        // constructor is restored.
        parentNode.removeChild(newPageRef);
        plotArea.reorderPagesBySiteMap();

        plot.setCurPageIndex(originalPageIndex);

        if (isEnabled()) {
            getUndoManager().record(new TreeEmpty());
            getUndoManager().record(new CommandHolder(this));
            getUndoManager().record(new TreeSpacer());
            getUndoManager().record(new PlotAreaHolder(plotArea));
        }
    }
}
