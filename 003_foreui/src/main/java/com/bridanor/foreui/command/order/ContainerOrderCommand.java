/*
 * Moves the selected elements of one container one step backward in that container's
 * embedded-element order, as an undoable command. The constructor takes a snapshot of the
 * container's order and lists the selected wrappers in that order. Redo swaps each of them with
 * its predecessor, records every swap and notifies the container and plot. Undo restores the
 * snapshot and replays the recorded swaps to the container in reverse. Both end by running the
 * plot's element tasks and, when enabled, firing a command event and a refresh event.
 */
package com.bridanor.foreui.command.order;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

public class ContainerOrderCommand extends AbstractCommand implements CommandTag {

    /**
     * Container of the first selected wrapper found; it stays null when nothing is selected, which
     * makes redo and undo do nothing.
     */
    private ContainerElement container;
    private PlotArea plot;
    private List<BaseElement> originalOrder = new ArrayList<>();
    private List<ElementWrapper> movableElements;
    /**
     * Each point records one move as x = old index and y = new index, pushed in the order redo
     * made them.
     */
    private Stack<Point> swapHistory;

    public ContainerOrderCommand(PlotArea plot) {
        this.plot = plot;
        swapHistory = new Stack<>();
        for (ElementWrapper wrapper : plot.getSelectedWrappers()) {
            if (wrapper.isSelected()) {
                container = wrapper.getElement().getContainer();
                originalOrder = new ArrayList<>(container.getEmbeddedElements());
                break;
            }
        }
        movableElements = new ArrayList<>();
        // Walks the snapshot rather than the selection, so movableElements ends up in ascending
        // container order, which redo relies on.
        for (BaseElement element : originalOrder) {
            for (ElementWrapper wrapper : plot.getSelectedWrappers()) {
                if (wrapper.getElement().equals(element)) {
                    movableElements.add(wrapper);
                }
            }
        }
    }

    // only the first movable element is checked
    public boolean canMoveBackward() {
        for (ElementWrapper wrapper : movableElements) {
            if (this.originalOrder.indexOf(wrapper.getElement()) > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void redo() {
        if (container != null) {
            swapHistory.clear();
            List<BaseElement> embeddedElements = container.getEmbeddedElements();
            for (ElementWrapper wrapper : movableElements) {
                // The index comes from the snapshot. Moves run in ascending order and each only
                // touches positions below the current index, so the live list still holds this
                // element there. With [A,B,C,D] and B,C selected, B at 1 gives [B,A,C,D], then C
                // at 2 gives [B,C,A,D].
                int index = this.originalOrder.indexOf(wrapper.getElement());
                if (index > 0) {
                    embeddedElements.remove(index);
                    embeddedElements.add(index - 1, wrapper.getElement());
                    container.onEmbeddedElementOrderChanged(index, index - 1);
                    swapHistory.push(new Point(index, index - 1));
                    this.plot.onElementUpdated(wrapper.getElement());
                } else {
                    // Only the first element can sit at index 0, so this break stops before any
                    // move is made.
                    break;
                }
            }
            plot.runTasksOnElements();

            if (this.isEnabled()) {
                this.getCommandManager().fireEvent(new CommandEvent(this));
                this.getCommandManager().fireEvent(new RefreshEvent());
            }
        }

    }

    @Override
    public void undo() {
        if (container != null) {
            // Rebuilds the whole order from the snapshot instead of reversing each move;
            // swapHistory is kept until the next redo clears it.
            List<BaseElement> embeddedElements = container.getEmbeddedElements();
            embeddedElements.clear();
            embeddedElements.addAll(originalOrder);
            // notify the container of each recorded swap in reverse direction, newest first
            for (int i = swapHistory.size() - 1; i >= 0; i--) {
                Point point = swapHistory.get(i);
                container.onEmbeddedElementOrderChanged(point.y, point.x);
            }
            this.plot.runTasksOnElements();

            if (this.isEnabled()) {
                this.getCommandManager().fireEvent(new CommandEvent(this));
                this.getCommandManager().fireEvent(new RefreshEvent());
            }
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.order.move.forward"); //$NON-NLS-1$
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // With a container, only the container is reported as affected; otherwise the inherited
        // list is returned.
        if (container == null) {
            return this.affectedElements;
        } else {
            return Arrays.asList(((BaseElement) container));
        }
    }

}
