/*
 * Splits selected group elements back into their members as an undoable tool command, and also
 * acts as its own factory. canApply only asks that at least one selected item shows a ClipArt.
 * execute then ungroups, one level deep, every selected item whose element is a Group: the members
 * go into the proxy's container when that container is a Group, or onto the plot as new items
 * otherwise, and items that are not groups are simply selected again. undo restores the saved
 * embedded list, text and plot list and points groups and members back at their former containers.
 */
package com.bridanor.foreui.command.clipart;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ClipArt;
import com.bridanor.foreui.data.element.Group;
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
 * 矢量图分解command
 */
public class RestoreClipArtCommand extends AbstractCommand implements ToolCommandFactory, EditableMarker, ToolMarker {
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
    private List<PlotItem> groupItems;

    /*
     * 操作选择的proxyItem
     */
    private PlotItem proxyItem;

    /**
     * 原始的plot上的item
     */
    private List<PlotItem> originalPlotItems;

    /**
     * Set by execute from the proxy item; null means the groups sit directly on the plot.
     */
    private ContainerElement container;

    /**
     * Copy of the container's embedded list taken at the start of execute, which undo writes back.
     */
    private List<BaseElement> originalEmbedded;

    /**
     * Saved only when the container is a TextElement, and restored by undo in that case.
     */
    private String originalText;

    public RestoreClipArtCommand(PlotEditPane plotArea) {
        this(plotArea, null, null, null);
    }

    public RestoreClipArtCommand(PlotEditPane plotArea, List<PlotItem> plotItems, List<PlotItem> groupItems,
            PlotItem proxyItem) {
        super();
        this.plotArea = plotArea;
        // plotItems is edited in place by execute; the copy made just below is what undo restores.
        this.plotItems = plotItems;
        if (groupItems != null) {
            this.groupItems = new ArrayList<>();
            this.groupItems.addAll(groupItems);
        }
        this.proxyItem = proxyItem;
        if (plotItems != null) {
            originalPlotItems = new ArrayList<>();
            originalPlotItems.addAll(plotItems);
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.clipart.restore");
    }

    @Override
    public void execute() {
        // The container is read at execute time, from the proxy item passed in at construction.
        container = proxyItem == null ? null : proxyItem.getDisplay().getContainer();
        originalEmbedded = new ArrayList<>();
        if (container != null) {
            originalEmbedded.addAll(container.getEmbeddedElements());
            if (container instanceof TextElement) {// 先只考虑嵌入text的情况
                originalText = ((TextElement)container).getText();
            }
        }
        // The selection is cleared first, so afterwards it holds only the members that were freed
        // and the items that were not groups.
        plotArea.clearSelection();

        for (PlotItem currentItem : groupItems) {
            // 考虑组嵌组的特殊情景，拆组时只看一层（其实组嵌组无意义）

            if (currentItem.getDisplay() instanceof Group) {
                // The group leaves its container or the plot list before its members are placed.
                if (container != null) {
                    container.removeEmbeddedElement(currentItem.getDisplay());
                    plotArea.notifyElementClicked((BaseElement)container);
                } else {
                    plotItems.remove(currentItem);
                }
                for (BaseElement element : ((Group)currentItem.getDisplay()).getMembers()) {
                    // Only a Group container takes the members back as embedded elements; any
                    // other container, such as a TextElement, lets them go onto the plot as
                    // top-level items with no container.
                    if (container instanceof Group) {
                        element.setContainer(container);
                        container.embedElement(element);
                        plotArea.selectEmbeddedElement(element);
                    } else {
                        element.setContainer(null);
                        element.setOwnerPlot(plotArea.getPlot());
                        // Each member gets a new PlotItem, and refreshItems runs after each add,
                        // before that item is selected.
                        PlotItem newItem = new PlotItem(element, plotArea);
                        plotItems.add(newItem);
                        plotArea.refreshItems();
                        plotArea.selectElement(newItem);
                    }
                }
            } else {
                // Items that are not groups are left where they are and only selected again.
                if (container != null) {
                    plotArea.selectEmbeddedElement(currentItem.getDisplay());
                } else {
                    plotArea.selectElement(currentItem);
                }
            }
        }
        if (isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
            getUndoManager().fireEvent(new TreeSpacer());
            getUndoManager().fireEvent(new TreeLeaf());
        }
    }

    @Override
    public void undo() {
        if (container != null) {
            List<BaseElement> items = container.getEmbeddedElements();
            items.clear();
            items.addAll(originalEmbedded);
            if (container instanceof TextElement) {// 先只考虑嵌入text的情况
                ((TextElement)container).setText(originalText);
            }
        }

        // The plot list is restored in both cases, because members of an embedded group may have
        // been added to it.
        plotItems.clear();
        plotItems.addAll(originalPlotItems);
        plotArea.refreshItems();
        plotArea.clearSelection();
        for (PlotItem currentItem : groupItems) {
            // 恢复元素原outline和parent
            currentItem.getDisplay().setContainer(container);
            currentItem.getOutline().setContainer(container);
            // 把处理后的元素恢复成组
            if (currentItem.getDisplay() instanceof Group) {
                Group group = (Group)currentItem.getDisplay();
                // Members are pointed back at their group, since execute had set them to the
                // container or to null.
                for (BaseElement element : group.getMembers()) {
                    element.setContainer(group);
                }
            }
            if (container != null) {
                plotArea.selectEmbeddedElement(currentItem.getDisplay());
            } else {
                plotArea.selectElement(currentItem);
            }
        }
        // The proxy is selected last, after all restored group items.
        if (proxyItem != null) {
            if (container != null) {
                plotArea.selectEmbeddedElement(proxyItem.getDisplay());
            } else {
                plotArea.selectElement(proxyItem);
            }
        }
        if (isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
            getUndoManager().fireEvent(new TreeSpacer());
            getUndoManager().fireEvent(new TreeLeaf());
        }
    }

    @Override
    public Command createCommand(List<PlotItem> plotItems, List<PlotItem> groupItems, PlotItem proxyItem, Object arg2) {
        if (!canApply(plotItems, groupItems, proxyItem)) {
            return null;
        }
        return new RestoreClipArtCommand(plotArea, plotItems, groupItems, proxyItem);
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.clipart");
    }

    @Override
    public Object buildPreview(List<PlotItem> plotItems, List<PlotItem> groupItems, PlotItem proxyItem) {
        return null;
    }

    @Override
    public boolean canApply(List<PlotItem> plotItems, List<PlotItem> groupItems, PlotItem proxyItem) {
        if (groupItems == null || proxyItem == null) {
            return false;
        }

        // Example: a selection of [Group, ClipArt] returns true, while [Group] alone returns
        // false, since only a ClipArt element counts here.
        boolean canRestore = false;
        for (PlotItem item : groupItems) {
            if (item.getDisplay() instanceof ClipArt) {
                canRestore = true;
                break;
            }
        }
        return canRestore;

    }

}
