/*
 * Inserts a new blank page into the drawing and the site map as an undoable command. The
 * constructor prepares the page, its site-map reference and two empty element-view lists, and
 * remembers which page was current. Execute appends the page to the plot's page lists and the plot
 * area's view lists, attaches the reference under the parent node, has the plot area reorder pages
 * by the site map, then makes the new page current by id. Undo detaches the reference, reorders
 * again and restores the remembered page by id.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandExecutedEvent;
import com.bridanor.foreui.event.CurrentPageChangedEvent;
import com.bridanor.foreui.event.FolderUpdatedEvent;
import com.bridanor.foreui.event.SiteMapChangedEvent;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.widget.plot_area.ElementView;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.util.ArrayList;
import java.util.List;

public class AddPageCommand extends AbstractCommand {

    private PlotAreaPane plotArea;

    /**
     * This is kept as an id rather than an index because reorderPagesBySiteMap can shift page
     * indices between execute and undo.
     */
    private String previousPageId;

    private Node parentNode;             // 页面父节点

    private Page <BaseElement> page;       // 添加的页
    private PageRef pageRef;

    /**
     * These two lists, not the same-named locals in execute, are appended as the new page's
     * entries in the plot area's lists.
     */
    private List<ElementView> elementPages;             // 保存新的页面
    private List<ElementView> selectedElementPages;

    public AddPageCommand(PlotAreaPane plotArea, Node parentNode) {
        this.plotArea     = plotArea;
        this.parentNode   = parentNode;
        // 记住当前页面Id，这样能够在undo后将页面定位到正确的位置
        this.previousPageId = plotArea.getPlot().getPageIdByIndex(plotArea.getPlot().getCurPageIndex());

        // 准备一个page和pageRef
        this.page = new Page<>();
        page.setOwnerPlot(plotArea.getPlot());
        this.pageRef = new PageRef(page);

        elementPages         = new ArrayList<>();
        selectedElementPages = new ArrayList<>();
    }

    @Override
    public String getName() {
        return Messages.getString("command.doc.add.page");
    }

    @Override
    public void execute() {
        Plot plot = plotArea.getPlot();

        // Raw lists are used here; plotPages, pageNames and pageActionWrappers each get exactly
        // one entry for the new page.
        List plotPages = plot.getAllElementsInPages();
        List pageNames = plot.getPageNames();
        List<PageActionWrapper> pageActionWrappers = plot.getPageActionWrappers();

        // 创建一个新的页面
        plotPages.add(page);

        pageActionWrappers.add(new PageActionWrapper(plot, page.safeGetId()));
        // The size is read after the add, so with 4 existing pages the new name is the prefix
        // followed by 5.
        pageNames.add(Messages.getString("command.doc.add.page.prefix") + plotPages.size());

        // 同时把其他的项设置好
        List elementPages         = plotArea.getElementPages();
        List selectedElementPages = plotArea.getSelectedElementPages();
        List pageElements         = plotArea.getPageElements();

        elementPages.add(this.elementPages);
        selectedElementPages.add(this.selectedElementPages);
        // The pageElements entry is the BLANK_CELL constant. After this, the reference is attached
        // to the parent and the pages are reordered before the current index is set, because
        // reordering can move the page away from the end and only a lookup by id finds it.
        pageElements.add(PlotAreaPane.BLANK_CELL);

        // 把新页加入到网站结构中
        parentNode.addChild(pageRef);

        // 重新排序
        plotArea.reorderPagesBySiteMap();

        // 设置当前绘图的页面
        plot.setCurPageIndex(plot.getPageIndexById(page.safeGetId()));

        if(isEnabled()) {
            getManager().fireEvent(new SiteMapChangedEvent());
            getManager().fireEvent(new CommandExecutedEvent(this));
            getManager().fireEvent(new CurrentPageChangedEvent());
        }
    }

    @Override
    public void undo() {
        Plot plot = plotArea.getPlot();

        // 把当前页面移除
        parentNode.removeChild(pageRef);

        // 重新排序
        plotArea.reorderPagesBySiteMap();

        // 设置当前绘图的页面
        plot.setCurPageIndex(plot.getPageIndexById(previousPageId));

        // Unlike execute, undo also sends a folder update for the parent when the parent is a
        // folder.
        if(isEnabled()) {
            getManager().fireEvent(new SiteMapChangedEvent());
            getManager().fireEvent(new CommandExecutedEvent(this));
            getManager().fireEvent(new CurrentPageChangedEvent());
            if(parentNode instanceof Folder) {
                getManager().fireEvent(new FolderUpdatedEvent((Folder)parentNode));
            }
        }
    }

}
