/*
 * Moves the selected items that sit inside one container one slot later in that container's
 * embedded-element list, as an undoable command. The constructor takes the container from the
 * first embedded selected item, copies its element list and orders the selected items from last to
 * first in that copy. execute swaps each item with the one after it, tells the container and
 * pushes each swap on a stack. undo restores the copied list and reports the recorded swaps
 * reversed, and both methods refresh the plot area and, when enabled, fire undo-manager events.
 */
package com.bridanor.foreui.command.arrange.order;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * 嵌入元素后移（右键）命令
 */
public class MoveLaterInContainer extends AbstractCommand implements ToolMarker {

    private PlotEditPane plotArea;

    /**
     * Copy of the container's embedded list taken at construction; every index in execute and
     * canMoveLater comes from here, not from the live list.
     */
    private List<BaseElement> originalOrder;

    private List<PlotItem> selectedItems;

    private ContainerElement container;

    /**
     * Each Point records one swap, with x as the old index and y as the new index (index + 1).
     */
    private Stack<Point> swapHistory;

    public MoveLaterInContainer(PlotEditPane plotArea) {
        super();
        this.plotArea = plotArea;
        swapHistory = new Stack<>();
        for (PlotItem item : plotArea.getSelectedItems()) {
            // Only the first selected item that reports itself embedded decides the container.
            if (item.isEmbedded()) {
                container = item.getDisplay().getContainer();
                originalOrder = new ArrayList<>(container.getEmbeddedElements());
                break;
            }
        }
        selectedItems = new ArrayList<>();
        // The outer loop over the copied list gathers the selected items in container order, and
        // only items of this container are kept.
        for (BaseElement element : originalOrder) {
            for (PlotItem item : plotArea.getSelectedItems()) {
                if (item.getDisplay().equals(element)) {
                    selectedItems.add(item);
                }
            }
        }
        Collections.reverse(selectedItems);// 之前顺序是按照原来的顺序选的，现在要先移动后面的
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.order.move.forward");
    }

    public boolean canMoveLater() {
        for (PlotItem item : selectedItems) {
            // After the reverse, the first entry is the selected item lowest in the list; the
            // answer is true only when it is not already at the last index (size - 1).
            if (originalOrder.indexOf(item.getDisplay()) < originalOrder.size() - 1) {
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
        if (container != null) {
            // The stack is emptied so that running execute again records only that run's swaps.
            swapHistory.clear();
            List<BaseElement> items = container.getEmbeddedElements();
            for (PlotItem item : selectedItems) {
                // Example: selected items at 2 and 3 in [a,b,c,d,e]. Because of the reverse, d
                // goes first, from 3 to 4, giving [a,b,c,e,d]. Then c reads index 2 from the copy
                // and moves to 3, giving [a,b,e,c,d], so both move down and keep their order.
                int index = originalOrder.indexOf(item.getDisplay());
                // 后移是指往后交换，只要第一个能交换，后面的一定能交换。
                if (index < originalOrder.size() - 1) {
                    // 交换
                    items.remove(index);
                    items.add(index + 1, item.getDisplay());
                    container.onEmbeddedElementOrderChanged(index, index + 1);// 通知控件内部交换顺序了
                    swapHistory.push(new Point(index, index + 1));
                    plotArea.notifyElementClicked(item.getDisplay());
                } else {
                    // The item at the last index ends the loop, and every item after it in the
                    // reversed order stays put.
                    break;
                }
            }
            plotArea.refreshItems();
            if (isEnabled()) {
                getUndoManager().fireEvent(new CommandHolder(MoveLaterInContainer.this));
                getUndoManager().fireEvent(new TreeSpacer());
            }
        }
    }

    @Override
    public void undo() {
        if (container != null) {
            List<BaseElement> items = container.getEmbeddedElements();
            // The whole list is replaced with the copy, so the list edits are not reversed one by
            // one.
            items.clear();
            items.addAll(originalOrder);
            // The stack is walked top to bottom, so the container hears the reversed swaps
            // last-first.
            for (int i = swapHistory.size() - 1; i >= 0; i--) {
                Point point = swapHistory.get(i);
                // Arguments go as (y, x), so a swap recorded as (2, 3) is reported back as (3, 2).
                container.onEmbeddedElementOrderChanged((int)point.y, (int)point.x);
            }
            plotArea.refreshItems();
            if (isEnabled()) {
                getUndoManager().fireEvent(new CommandHolder(MoveLaterInContainer.this));
                getUndoManager().fireEvent(new TreeSpacer());
            }
        }
    }



}
