/*
 * Moves the selected items that sit inside one container one slot earlier in that container's
 * embedded-element list, as an undoable command. The constructor takes the container from the
 * first embedded selected item, copies its element list and puts the selected items in the order
 * of that copy. execute swaps each item with the one before it, tells the container about each
 * swap and pushes it on a stack. undo puts the copied list back and reports the recorded swaps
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
import java.util.List;
import java.util.Stack;

/**
 * 嵌入元素前移（右键）命令
 */
public class MoveEarlierInContainer extends AbstractCommand implements ToolMarker {

    private PlotEditPane plotArea;

    /**
     * Copy of the container's embedded list taken at construction; execute reads every index from
     * this copy, never from the live list, so each index is the item's position before any swap.
     */
    private List<BaseElement> originalOrder;

    private List<PlotItem> selectedItems;

    private ContainerElement container;

    /**
     * Each Point records one swap, with x as the old index and y as the new index (index - 1).
     */
    private Stack<Point> swapHistory;

    public MoveEarlierInContainer(PlotEditPane plotArea) {
        super();
        this.plotArea = plotArea;

        swapHistory = new Stack<>();

        // Only the first selected item that reports itself embedded decides the container.
        for (PlotItem item : plotArea.getSelectedItems()) {
            if (item.isEmbedded()) {
                container = item.getDisplay().getContainer();
                originalOrder = new ArrayList<>(container.getEmbeddedElements());
                break;
            }
        }
        // The outer loop walks the copied list, so selectedItems ends up in container order, top
        // first; selected items that are not in this container are left out.
        selectedItems = new ArrayList<>();
        for (BaseElement element : originalOrder) {
            for (PlotItem item : plotArea.getSelectedItems()) {
                if (item.getDisplay().equals(element)) {
                    selectedItems.add(item);
                }
            }
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.order.move.forward");
    }

    /**
     * Only the first selected item decides the result: true when its index is above 0, false at
     * index 0, and also false when it is missing (indexOf gives -1) or the selection is empty.
     */
    public boolean canMoveEarlier() {
        for (PlotItem item : selectedItems) {
            if (originalOrder.indexOf(item.getDisplay()) > 0) {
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
        if (container != null) {
            // The stack is emptied so that running execute again after an undo records only the
            // new swaps.
            swapHistory.clear();

            // This list is edited directly, and undo later refills the same list from the copy.
            List<BaseElement> items = container.getEmbeddedElements();
            for (PlotItem item : selectedItems) {
                // Example: selected items at 2 and 3 in [a,b,c,d]. The first moves from 2 to 1,
                // giving [a,c,b,d]. The second still reads index 3 from the copy, moves from 3 to
                // 2 and gives [a,c,d,b], so both items rise together and keep their order.
                int index = originalOrder.indexOf(item.getDisplay());
                // 前移是指往前交换，只要第一个能交换，后面的一定能交换。
                if (index > 0) {
                    // 交换
                    items.remove(index);
                    items.add(index - 1, item.getDisplay());
                    container.onEmbeddedElementOrderChanged(index, index - 1);// 通知控件内部交换顺序了
                    swapHistory.push(new Point(index, index - 1));
                    plotArea.notifyElementClicked(item.getDisplay());
                } else {
                    // Because items come in container order, an item at index 0 ends the loop, and
                    // none of the items after it move.
                    break;
                }
            }
            plotArea.refreshItems();
            if (isEnabled()) {
                getUndoManager().fireEvent(new CommandHolder(MoveEarlierInContainer.this));
                getUndoManager().fireEvent(new TreeSpacer());
            }
        }
    }

    @Override
    public void undo() {
        if (container != null) {
            List<BaseElement> items = container.getEmbeddedElements();
            // undo does not reverse the list edits one by one; it replaces the whole list with the
            // copy taken at construction.
            items.clear();
            items.addAll(originalOrder);
            // The stack is walked top to bottom, so the container hears the reversed swaps newest
            // first.
            for (int i = swapHistory.size() - 1; i >= 0; i--) {
                Point point = swapHistory.get(i);
                // Arguments go as (y, x), so a swap recorded as (3, 2) is reported back as (2, 3).
                container.onEmbeddedElementOrderChanged((int)point.y, (int)point.x);
            }
            plotArea.refreshItems();
            if (isEnabled()) {
                getUndoManager().fireEvent(new CommandHolder(MoveEarlierInContainer.this));
                getUndoManager().fireEvent(new TreeSpacer());
            }
        }
    }

}
