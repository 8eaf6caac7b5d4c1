/*
 * Moves the selected elements of one container one step up in that container's embedded list, and
 * restores the earlier list on undo. The constructor takes the container of the first wrapper that
 * reports itself selected and snapshots its children. It then gathers the selected wrappers found
 * there, topmost first. Redo shifts each one index up, tells the container about each swap and
 * records it. Undo restores the snapshot and reports the recorded swaps reversed.
 */
package com.bridanor.foreui.command.element.order;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class MoveForwardCommand extends AbstractCommand implements CommandTag {

	private PlotArea plotArea;

	private List<ElementWrapper> candidates;

	/**
	 * Stays empty when no selected wrapper is found, which also leaves candidates empty and
	 * container null.
	 */
	private List<BaseElement> originalOrder = new ArrayList<BaseElement>();

	private ContainerElement container;

	/**
	 * Each point holds one swap, with x as the old index and y as the new index.
	 */
	private Stack<Point> moveHistory;

	public MoveForwardCommand(PlotArea plotArea) {
		this.plotArea = plotArea;

		moveHistory = new Stack<>();
        for (ElementWrapper wrapper : plotArea.getSelectedWrappers())
			if (wrapper.isSelected()) {
				container = wrapper.getElement().getContainer();
				originalOrder = new ArrayList<BaseElement>(container.getEmbeddedElements());
				break;
			}

		// selected wrappers inside the container, topmost first
		candidates = new ArrayList<ElementWrapper>();
        for (BaseElement element : originalOrder)
            for (ElementWrapper selectedWrapper : plotArea.getSelectedWrappers())
                if (selectedWrapper.getElement().equals(element))
                    candidates.add(selectedWrapper);
        Collections.reverse(candidates);
	}

	public boolean canMoveForward() {
	    for(ElementWrapper wrapper : candidates){
            // Only the topmost candidate decides the result. It returns true when that candidate
            // is below the snapshot's last index.
            if (originalOrder.indexOf(wrapper.getElement()) < originalOrder.size() - 1) {
                return true;
            } else break;
        }
        return false;
	}

	@Override
	public void redo() {
		// Without a container, nothing changes and no events fire.
		if (container == null)
			return;

		// Cleared so that undo reports only the swaps of the latest redo.
		moveHistory.clear();

		List<BaseElement> allElements = container.getEmbeddedElements();
		for (ElementWrapper wrapper : candidates) {
			int idx = originalOrder.indexOf(wrapper.getElement());
			// Indices come from the snapshot. With four children and candidates at 2 and 1, the
			// element at 2 goes to 3, then the one at 1 goes to 2. A candidate already at the last
			// index stops the whole loop.
			if (idx >= originalOrder.size() - 1)
				break;

			// Remove from old position and add to new position in model list
			allElements.remove(idx);
			allElements.add(idx + 1, wrapper.getElement());

			// Notify container that its embedded children were changed in order
			container.onEmbeddedElementOrderChanged(idx, idx+1);

			moveHistory.push(new Point(idx,  idx+1));

			// Notify plot area that element must be updated
            plotArea.onElementUpdated(wrapper.getElement());
		}
		plotArea.runTasksOnElements();

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public void undo() {
		if (container != null) {
			List<BaseElement> allElements = container.getEmbeddedElements();
			allElements.clear();
			allElements.addAll(originalOrder);

			// The stack is walked top to bottom. Each swap is reported reversed, newest first, after
			// the snapshot is restored.
			for (int i = moveHistory.size() - 1; i >= 0; i--) {
				Point point = moveHistory.get(i);
				container.onEmbeddedElementOrderChanged(point.y, point.x);
			}

			plotArea.runTasksOnElements();
			if (isEnabled()) {
				getCommandManager().fireEvent(new CommandEvent(this));
				getCommandManager().fireEvent(new RefreshEvent());
			}
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.order.move.forward"); //$NON-NLS-1$
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		if (container == null)
			return affectedElements;
		// The container stands as the single affected element for every moved child.
		return Arrays.asList((BaseElement)container);
	}

}
