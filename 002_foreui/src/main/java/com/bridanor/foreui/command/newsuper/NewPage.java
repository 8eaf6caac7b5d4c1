/*
 * Undoable command that duplicates the current page of a plot. It inserts the copy right after the
 * original and keeps the page, name, action-wrapper, proxy, selection and click-point lists
 * aligned by index. The first redo clones the elements and remaps behavior ids to the cloned ids.
 * Later redos re-insert the same cached objects, and undo removes them from the slot after the
 * original index. The sitemap node is attached and detached along with the lists.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.DocumentChangedEvent;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPage extends AbstractCommand {
     
    private PlotAreaPane pane;
    private int oldPageIndex;
    private Page<BaseElement> newPage;
    private PageActionWrapper newWrapper;
    private List<ElementProxy> newElementProxies;
    private List<ElementProxy> selectedList;
    private Node parentNode;
    private String pageId;
    private PageRef pageRef;
    /**
     * Captures the current index, its page id and the sitemap parent at construction, so undo and
     * the tree update use the state before redo ran.
     */
    public NewPage(PlotAreaPane pane) {
        this.pane=pane;
        oldPageIndex= pane.getPlot().getCurPageIndex();
        pageId = pane.getPlot().getPageIdByIndex(oldPageIndex);
        parentNode = pane.getPlot().getSiteMapRoot().findPageRefForPage(pageId).getParentNode();
    }

    @Override
    public String getName() {
        return Messages.getString("command.doc.duplicate.page");
    }

    @Override
    public void redo() {
        Plot plot = pane.getPlot();
        List<Page<BaseElement>> pages = plot.getAllElementsInPages();
        List<String> pageNames = plot.getPageNames();
        List<PageActionWrapper> pageActionWrappers = plot.getPageActionWrappers();
        int curIndex = plot.getCurPageIndex();
        int newIndex = curIndex + 1;
        Page<BaseElement> oldPage = pages.get(curIndex);        
        PageActionWrapper wrapper = pageActionWrappers.get(curIndex);
        // Builds the copy only once; a redo after undo reuses the same page, wrapper and page ref.
        if (newPage == null) {
            newPage = new Page<>();
            // Inserted here on the first run; the check below re-inserts it on later redos without
            // adding it twice.
            pages.add(newIndex, newPage);
            
            newPage.setOwnerPlot(plot);
            
            newPage.setMasterPageId(oldPage.getMasterPageId());
            
            try {
                // The clone id map is static shared state, so it is cleared before cloning and
                // again after remapping so ids do not leak between copies.
                BaseElement.CLONE_ID_MAP.clear();
                for (BaseElement e : oldPage) {
                    BaseElement newElement = (BaseElement) e.clone();
                    newElement.setOwnerPlot(plot);
                    newPage.add(newElement);
                    newElement.collectIdMapping();
                }            
                newWrapper = (PageActionWrapper) wrapper.clone();
                newWrapper.setPageId(newPage.safeGetId());
                
                List<BaseElement> elementsList = new ArrayList<>();
                for (BaseElement e : newPage) {
                    BaseElement.collectActionElements(e, elementsList);
                }
                elementsList.add(newWrapper);
                // The collected elements include the new page wrapper, so its behaviors get
                // remapped along with the elements.
                BaseElement.sortElementListForBehaviorUpdate(elementsList);
                
                Map<String, String> map = new HashMap<>();
                Map<String, String> reverseMap = new HashMap<>();
                // The clone mapping is split into two maps, and every element's behaviors are
                // updated with one and then the other.
                BaseElement.splitCloneIdMap(map,reverseMap);
                for (BaseElement e: elementsList) {
                    e.updateIdsInBehavior(map);
                }
                for (BaseElement e: elementsList) {
                    e.updateIdsInBehavior(reverseMap);
                }                
                BaseElement.CLONE_ID_MAP.clear();
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
            }        
            pageRef = new PageRef(newPage);
        }

        if (!pages.contains(newPage)) {
            pages.add(newIndex, newPage);
        }

        
        // For example, with current index 2 and name "Home", index 3 gets the prefix, a space, and
        // "Home".
        pageNames.add(newIndex, Messages.getString("command.doc.duplicate.page.prefix") + " " + pageNames.get(curIndex));
        pageActionWrappers.add(newIndex, newWrapper);
        List<List<ElementProxy>> pageElements = pane.getElementPages();
        List<List<ElementProxy>> selectedPages = pane.getSelectedElementPages();
        List clickPointList = pane.getPageElements();
        // Proxies and the empty selection list are cached so later redos restore the same objects.
        if (newElementProxies == null) {
            newElementProxies = new ArrayList<ElementProxy>();
            for (BaseElement element : newPage) {
                newElementProxies.add(new ElementProxy(element, plot.getLnfName()));
            }
        }
        pageElements.add(newIndex, newElementProxies);
        if (selectedList == null) {
            selectedList = new ArrayList<ElementProxy>();
        }
        selectedPages.add(newIndex, selectedList);
        clickPointList.add(newIndex, PlotAreaPane.BLANK_CELL);
        
        //Plot内的数据都准备好后，再考虑添加此页面对应的树节点
        parentNode.addChild(pageRef);
        
        pane.refresh();
        // Looked up by id rather than set to newIndex; for example, current page 2 moves to the
        // copy at 3.
        plot.setCurPageIndex(plot.getPageIndexById(newPage.safeGetId()));
        if (isEnabled()) {
            getManager().add(new DocumentChangedEvent());
            getManager().add(new com.bridanor.foreui.event.CommandEvent(this));
            getManager().add(new com.bridanor.foreui.event.PageStructureChangedEvent());
        }

    }

    @Override
    public void undo() {
        Plot plot = pane.getPlot();
        List<Page<BaseElement>> pages = plot.getAllElementsInPages();
        List<String> pageNames = plot.getPageNames();
        List<PageActionWrapper> pageActionWrappers = plot.getPageActionWrappers();        
        List<List<ElementProxy>> pageElements = pane.getElementPages();
        List<List<ElementProxy>> selectedPages = pane.getSelectedElementPages();
        List clickPointList = pane.getPageElements();        
        
        // Uses the index captured at construction, which is the slot redo filled while that page
        // was current.
        int curIndex = oldPageIndex;
        int newIndex = curIndex + 1;
        
        // All six lists are trimmed at the same index so they stay parallel.
        pages.remove(newIndex);
        pageNames.remove(newIndex);
        pageActionWrappers.remove(newIndex);
        pageElements.remove(newIndex);
        selectedPages.remove(newIndex);
        clickPointList.remove(newIndex);
        parentNode.removeChild(pageRef);
        pane.refresh();
        plot.setCurPageIndex(oldPageIndex);
        if (isEnabled()) {
            getManager().add(new DocumentChangedEvent());
            getManager().add(new com.bridanor.foreui.event.CommandEvent(this));
            getManager().add(new com.bridanor.foreui.event.PageStructureChangedEvent());
        }
    }
}
