/*
 * Moves a page reference from one site-map position to another as an undoable command. It then
 * rebuilds the drawing's page order from the site map and keeps the moved page current. The
 * constructor records the page's original parent and index before anything changes. Execute
 * removes the page there and inserts it at the target, and undo reverses both steps.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandExecutedEvent;
import com.bridanor.foreui.event.CurrentPageChangedEvent;
import com.bridanor.foreui.event.SiteMapChangedEvent;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

public class MovePageCommand extends AbstractCommand {

    private PlotAreaPane plotArea;

    private Node parentNode;
    private int originalIndex;

    private Node targetNode;
    private int targetIndex;

    private PageRef pageRef;

    public MovePageCommand(PlotAreaPane plotArea, PageRef pageRef, Node targetNode, int targetIndex) {
        this.plotArea = plotArea;

        this.pageRef = pageRef;

        parentNode = pageRef.getParentNode();
        // This is captured before execute runs so undo can put the page back in its old slot.
        originalIndex = parentNode.childIndexOf(this.pageRef);

        this.targetNode = targetNode;
        this.targetIndex = targetIndex;
    }

    @Override
    public String getName() {
        return Messages.getString("command.doc.move.page");
    }

    @Override
    public void execute() {
        // 原来的地方把这个删除，然后在目标位置添加。
        parentNode.removeChild(pageRef);
        // The target index is applied after the removal, so when source and target are the same
        // node, the children after the old slot have already moved up one.
        targetNode.addChildAt(targetIndex, pageRef);

        // 根据新的网站结构重新设置页面顺序
        plotArea.reorderPagesBySiteMap();

        Plot plot = plotArea.getPlot();
        // 移动后把它设置为当前页
        plot.setCurPageIndex(plot.getPageIndexById(pageRef.getPageId()));

        if(isEnabled()) {
            getManager().fireEvent(new SiteMapChangedEvent());
            getManager().fireEvent(new CommandExecutedEvent(this));
            getManager().fireEvent(new CurrentPageChangedEvent());
        }
    }

    @Override
    public void undo() {
        targetNode.removeChild(pageRef);
        parentNode.addChildAt(originalIndex, pageRef);

        // 根据新的网站结构重新设置页面顺序
        plotArea.reorderPagesBySiteMap();

        Plot plot = plotArea.getPlot();
        // 移动后把它设置为当前页
        plot.setCurPageIndex(plot.getPageIndexById(pageRef.getPageId()));

        if(isEnabled()) {
            getManager().fireEvent(new SiteMapChangedEvent());
            getManager().fireEvent(new CommandExecutedEvent(this));
            getManager().fireEvent(new CurrentPageChangedEvent());
        }
    }
}
