/*
 * Records a change of selection in a plot area as an undoable command: undo reselects the wrappers
 * in elements, and redo reselects those in otherElements. Both first clear the plot area's
 * selection and then pick each wrapper, so the selection is exactly the list. Embedded wrappers
 * are selected through their element and others by the wrapper itself.
 */
package com.bridanor.foreui.command.edit;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectCommand extends AbstractCommand {

	private PlotArea plotArea;
	/**
	 * Selection that undo restores.
	 */
	private List<ElementWrapper> elements;
	/**
	 * Selection that redo restores.
	 */
	private List<ElementWrapper> otherElements;

	public SelectCommand(PlotArea plotArea, List<ElementWrapper> elements,
			List<ElementWrapper> otherElements) {
		this.plotArea = plotArea;
		this.elements = elements;
		this.otherElements = otherElements;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.edit.select");
	}

	@Override
	public void redo() {
		// Without this clear, the wrappers would be added to whatever is already selected.
		plotArea.clearSelection();
		for (ElementWrapper ew : otherElements) {
			if (ew.isEmbedded()) {
				plotArea.selectEmbeddedElement(ew.getElement());
			} else {
				plotArea.selectElement(ew);
			}
		}
		// Selection listeners are notified only while the command is enabled; the refresh hands the
		// new selection on to the panes.
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public void undo() {
		plotArea.clearSelection();
		for (ElementWrapper ew : elements) {
			if (ew.isEmbedded()) {
				plotArea.selectEmbeddedElement(ew.getElement());
			} else {
				plotArea.selectElement(ew);
			}
		}
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public boolean affectsElement() {
		return false;
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Element order is elements, then otherElements, then containers. An element in both lists
		// appears twice, while containers are deduplicated by the set. For example, two wrappers
		// before and one after, with one shared container, give four entries.
		List<BaseElement> affected = new ArrayList<BaseElement>(
				elements.size());
		// containers of both selections are collected and appended last
		HashSet<BaseElement> parentSet = new HashSet<BaseElement>();
		for (ElementWrapper c : elements) {
			affected.add(c.getElement());
			UndoRedoManager.collectContainers(c.getElement(), parentSet);
		}
		for (ElementWrapper c : otherElements) {
			affected.add(c.getElement());
			UndoRedoManager.collectContainers(c.getElement(), parentSet);
		}
		affected.addAll(parentSet);
		return affected;
	}

}
