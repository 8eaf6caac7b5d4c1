/*
 * Moves the selected top-level plot items one slot earlier in the plot area's item list, as an
 * undoable command. The constructor copies the item list and collects the selected items in list
 * order. execute moves each item up one place using its index in that copy and stops at the first
 * item already at index 0. undo puts the whole copy back, and both methods refresh the plot area
 * and, when enabled, fire undo-manager events.
 */
package com.bridanor.foreui.command.arrange.order;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 画图元素前移（右键）
 */
public class MoveEarlierInPlot extends AbstractCommand implements ToolMarker {

    private PlotEditPane plotArea;

    /**
     * Copy of the item list taken at construction; execute reads each index from it, so later
     * moves do not shift the indices it uses.
     */
    private List<PlotItem> originalOrder;

    private List<PlotItem> selectedItems;

    public MoveEarlierInPlot(PlotEditPane plotArea) {
        super();
        this.plotArea = plotArea;
        originalOrder = new ArrayList<>(plotArea.getPlotItems());
        selectedItems = new ArrayList<>();
        // The outer loop over the plot list keeps selectedItems in display order, and selected
        // items that are not in that list are dropped.
        for (PlotItem item : plotArea.getPlotItems()) {
            for (PlotItem src : plotArea.getSelectedItems()) {
                if (src.equals(item)) {
                    selectedItems.add(src);
                }
            }
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.order.move.backward");
    }

    /**
     * Decides from the first selected item alone: true when its index is above 0, false when it is
     * at 0, missing or the selection is empty.
     */
    public boolean canMoveEarlier() {
        for (PlotItem item : selectedItems) {
            if (originalOrder.indexOf(item) > 0) {
                return true;
            }
            // 前移是指往前交换，只要第一个能交换，后面的一定能交换。
            // 反而如果等于0，就要退出来，后面永远不能交换
            return false;
        }
        return false;
    }

    @Override
    public void execute() {
        List<PlotItem> items = plotArea.getPlotItems();
        for (PlotItem item : selectedItems) {
            // Example: with [a,b,c] and b, c selected, b moves from 1 to 0 giving [b,a,c], then c
            // reads index 2 from the copy and moves to 1 giving [b,c,a].
            int index = originalOrder.indexOf(item);
            // 前移是指往前交换，只要第一个能交换，后面的一定能交换。
            if (index > 0) {
                // 交换
                items.remove(index);
                items.add(index - 1, item);
            } else {
                break;
            }
        }
        plotArea.refreshItems();
        if (isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(MoveEarlierInPlot.this));
            getUndoManager().fireEvent(new TreeSpacer());
        }
    }

    @Override
    public void undo() {
        List<PlotItem> items = plotArea.getPlotItems();
        // Restoring the full copy undoes every move at once, so no per-move history is kept.
        items.clear();
        items.addAll(originalOrder);
        plotArea.refreshItems();
        if (isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(MoveEarlierInPlot.this));
            getUndoManager().fireEvent(new TreeSpacer());
        }
    }
}
