/*
 * Moves the selected top-level plot items one slot later in the plot area's item list, as an
 * undoable command. The constructor copies the item list, collects the selected items in list
 * order and then reverses them so the lowest item moves first. execute moves each item down one
 * place using its index in the copy and stops at the first item already last. undo puts the whole
 * copy back, and both methods refresh the plot area and, when enabled, fire undo-manager events.
 */
package com.bridanor.foreui.command.arrange.order;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 画图元素后移（右键）
 */
public class MoveLaterInPlot extends AbstractCommand implements ToolMarker {

    private PlotEditPane plotArea;

    /**
     * Copy of the item list taken at construction; indices in execute and canMoveLater are read
     * from it.
     */
    private List<PlotItem> originalOrder;

    private List<PlotItem> selectedItems;

    public MoveLaterInPlot(PlotEditPane plotArea) {
        super();
        this.plotArea = plotArea;
        originalOrder = new ArrayList<>(plotArea.getPlotItems());
        selectedItems = new ArrayList<>();
        // The outer loop over the plot list orders the selection by display position before the
        // reverse below, and selected items that are not in the plot list are dropped.
        for (PlotItem item : plotArea.getPlotItems()) {
            for (PlotItem src : plotArea.getSelectedItems()) {
                if (src.equals(item)) {
                    selectedItems.add(src);
                }
            }
        }
        Collections.reverse(selectedItems);// 之前顺序是按照原来的顺序选的，现在要先移动后面的
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.order.move.forward");
    }

    /**
     * Decides from the first entry after the reverse, which is the lowest selected item: true
     * unless it sits at size - 1; an empty selection gives false.
     */
    public boolean canMoveLater() {
        for (PlotItem item : selectedItems) {
            if (originalOrder.indexOf(item) < originalOrder.size() - 1) {
                return true;
            }
            // 后移是指往后交换，只要第一个能交换，后面的一定能交换。
            // 反而如果等于最后，就要退出来，后面永远不能交换
            return false;
        }
        return false;
    }

    @Override
    public void execute() {
        List<PlotItem> items = plotArea.getPlotItems();
        for (PlotItem item : selectedItems) {
            // Example: [a,b,c,d] with b and c selected: c moves from 2 to 3 giving [a,b,d,c], then
            // b reads 1 from the copy and moves to 2 giving [a,d,b,c].
            int index = originalOrder.indexOf(item);
            // 后移是指往后交换，只要第一个能交换，后面的一定能交换。
            if (index < originalOrder.size() - 1) {
                // 交换
                items.remove(index);
                items.add(index + 1, item);
            } else {
                // Once the lowest remaining item is already last, the loop stops and no later
                // entry is moved.
                break;
            }
        }
        plotArea.refreshItems();
        if (isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(MoveLaterInPlot.this));
            getUndoManager().fireEvent(new TreeSpacer());
        }
    }

    @Override
    public void undo() {
        List<PlotItem> items = plotArea.getPlotItems();
        // Restoring the whole copy undoes all moves at once, so no swap history is needed.
        items.clear();
        items.addAll(originalOrder);
        plotArea.refreshItems();
        if (isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(MoveLaterInPlot.this));
            getUndoManager().fireEvent(new TreeSpacer());
        }
    }
}
