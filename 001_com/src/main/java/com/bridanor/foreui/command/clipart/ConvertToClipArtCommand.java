/*
 * Gathers the selected items into a new ClipArt as an undoable tool command, and also serves as
 * the factory that creates these commands. The one-argument constructor builds a factory instance,
 * and createCommand checks canApply and returns a configured instance that holds copies of the
 * selection and of the plot list. execute takes the selected items out of the proxy item's
 * container, or out of the plot list when there is none, adds them to the ClipArt, puts it where
 * they came from and selects it. undo restores the saved embedded list or plot list, reselects the
 * original items and fires the same three events.
 */
package com.bridanor.foreui.command.clipart;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ClipArt;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeLeaf;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ToolCommandFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建矢量图command，工具按钮（创建矢量图）的执行
 */
public class ConvertToClipArtCommand extends AbstractCommand implements ToolCommandFactory, EditableMarker, ToolMarker {
    private PlotEditPane plotArea;

    /*
     * 操作显示的list
     * 
     */
    private List<PlotItem> plotItems;

    /*
     * 操作选择的list
     * 
     */
    private List<PlotItem> selectedItems;

    /*
     * 操作选择的proxyItem
     */
    private PlotItem proxyItem;

    /**
     * 原始的plot上的item
     */
    private List<PlotItem> originalPlotItems;

    /**
     * Set by execute from the proxy item; null means the command works on the top-level plotItems
     * list instead.
     */
    private ContainerElement container;

    /**
     * Copy of the container's embedded list taken at the start of execute, which undo writes back.
     */
    private List<BaseElement> originalEmbedded;

    /**
     * Saved only when the container is a TextElement, and written back by undo in that case.
     */
    private String originalText;

    /**
     * The ClipArt built by the latest execute; undo resets the container of each of its members.
     */
    private ClipArt clipArt;

    public ConvertToClipArtCommand(PlotEditPane plotArea) {
        // Factory instance: lists and proxy are null, so it is only meant for createCommand,
        // canApply and the other factory methods.
        this(plotArea, null, null, null);
    }

    public ConvertToClipArtCommand(PlotEditPane plotArea, List<PlotItem> plotItems, List<PlotItem> selectedItems,
            PlotItem proxyItem) {
        super();
        this.plotArea = plotArea;

        // plotItems is kept by reference and edited in place, while originalPlotItems is a copy
        // made here that undo restores.
        this.plotItems = plotItems;

        if (selectedItems != null) {
            this.selectedItems = new ArrayList<>();
            this.selectedItems.addAll(selectedItems);
        }
        this.proxyItem = proxyItem;
        if (plotItems != null) {
            originalPlotItems = new ArrayList<>();
            originalPlotItems.addAll(plotItems);
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.clipart.convert");
    }

    @Override
    public void execute() {
        // The container is read when the command runs, not when it is built.
        container = proxyItem == null ? null : proxyItem.getDisplay().getContainer();
        originalEmbedded = new ArrayList<>();
        if (container != null) {
            originalEmbedded.addAll(container.getEmbeddedElements());
            if (container instanceof TextElement) {// 先只考虑嵌入text的情况
                originalText = ((TextElement)container).getText();
            }
        }
        clipArt = new ClipArt();
        // Each item is taken out of its container or the plot list, and its element is added to
        // the ClipArt in selection order.
        for (PlotItem item : selectedItems) {
            if (container != null) {
                container.removeEmbeddedElement(item.getDisplay());
            } else {
                plotItems.remove(item);
            }
            clipArt.addElement(item.getDisplay());
        }

        // 压缩位置数据
        int[] ret = clipArt.pack();
        clipArt.setZ(ret[1]);
        clipArt.setOwnerPlot(plotArea.getPlot());

        // This local proxyItem hides the field; the field still holds the proxy that was passed
        // in, and undo selects that one.
        PlotItem proxyItem = new PlotItem(clipArt, plotArea);
        proxyItem.setBounds(clipArt.getRect());
        // This local clipArt hides the field and is the new item's outline, which gets the
        // proxy-group mark; this.clipArt, the element itself, is what gets embedded below.
        ClipArt clipArt = (ClipArt)proxyItem.getOutline();
        proxyItem.updateOutline();
        clipArt.markAsProxyGroup();
        // 清空图元焦点。。。
        if (container != null) {
            // In the embedded case the ClipArt element goes into the container and is selected as
            // embedded; in the top-level case the new PlotItem is added and selected.
            container.embedElement(this.clipArt);
            plotArea.refreshItems();
            plotArea.clearSelection();
            plotArea.selectEmbeddedElement(this.clipArt);
        } else {
            plotItems.add(proxyItem);
            plotArea.refreshItems();
            plotArea.clearSelection();
            plotArea.selectElement(proxyItem);
        }

        if (isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
            getUndoManager().fireEvent(new TreeSpacer());
            getUndoManager().fireEvent(new TreeLeaf());
        }

    }

    @Override
    public void undo() {
        // Members point back to the captured container, which is null for top-level items, before
        // the lists are restored.
        for (BaseElement element : clipArt.getMembers()) {
            element.setContainer(container);
        }
        if (container != null) {
            List<BaseElement> items = container.getEmbeddedElements();
            items.clear();
            items.addAll(originalEmbedded);
            if (container instanceof TextElement) {// 先只考虑嵌入text的情况
                ((TextElement)container).setText(originalText);
            }
        } else {
            // Top-level undo refills the list from the copy made in the constructor, which also
            // removes the added ClipArt item.
            plotItems.clear();
            plotItems.addAll(originalPlotItems);
        }

        plotArea.refreshItems();
        plotArea.clearSelection();

        // The original items are selected first, then the proxy that was passed in, using embedded
        // or plain selection to match the container case.
        for (PlotItem item : selectedItems) {
            if (container != null) {
                plotArea.selectEmbeddedElement(item.getDisplay());
            } else {
                plotArea.selectElement(item);
            }
        }
        if (this.proxyItem != null) {
            if (container != null) {
                plotArea.selectEmbeddedElement(this.proxyItem.getDisplay());
            } else {
                plotArea.selectElement(this.proxyItem);
            }
        }
        if (isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
            getUndoManager().fireEvent(new TreeSpacer());
            getUndoManager().fireEvent(new TreeLeaf());
        }
    }

    @Override
    public Command createCommand(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem proxyItem,
            Object preview) {
        // Returns null when canApply refuses; the preview argument is ignored.
        if (!canApply(plotItems, selectedItems, proxyItem)) {
            return null;
        }
        return new ConvertToClipArtCommand(plotArea, plotItems, selectedItems, proxyItem);
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.clipart");
    }

    @Override
    public Object buildPreview(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem proxyItem) {
        return null;
    }

    @Override
    public boolean canApply(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem proxyItem) {
        // Refuses when the selection or proxy is missing.
        if (selectedItems == null || proxyItem == null) {
            return false;
        }
        // This test looks at the proxy item's element, not at the selected item itself.
        if (selectedItems.size() == 1 && proxyItem.getDisplay() instanceof ClipArt) {
            return false;// 已经是矢量图了就不能再创建矢量图了
        }

        ContainerElement container = proxyItem.getDisplay().getContainer();
        // Example: a ClipArt container with 3 members and all 3 selected gives sameCnt 3 and
        // false; with 2 selected it gives true.
        if (container instanceof ClipArt) {
            // 如果所有选中的元素都属于同一矢量图，则不能再创建矢量图
            List<BaseElement> containerMembers = container.getEmbeddedElements();
            int sameCnt = 0;
            for (PlotItem item : selectedItems) {
                if (containerMembers.contains(item.getDisplay())) {
                    sameCnt++;
                }
            }
            if (sameCnt == containerMembers.size()) {
                return false;
            }
        }
        return true;
    }

}
