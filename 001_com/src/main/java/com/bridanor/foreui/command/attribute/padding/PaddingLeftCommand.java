/*
 * Builds and runs an undoable change to an element's left padding. apply checks the current plot
 * item through the inherited isApplicable and returns a command bound to that item and value, or
 * null. That command's redo saves the current left padding into oldValue and writes newValue; undo
 * writes oldValue back, so it relies on a prior redo.
 */
package com.bridanor.foreui.command.attribute.padding;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * Command that changes the left padding of an element.
 * 
 */
public class PaddingLeftCommand extends PaddingCommand {

	/**
	 * Holds the padding seen by the latest redo, which is what undo restores.
	 */
	private int oldValue;
	private int newValue;
	private PlotItem plotItem;

	public PaddingLeftCommand() {
		this(null, 0);
	}

	public PaddingLeftCommand(PlotItem plotItem, int value) {
		this.newValue = value;
		this.plotItem = plotItem;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.padding.left");
	}

	@Override
	public Command apply(List<PlotItem> list,
			List<PlotItem> selectedElements, PlotItem currentElement,
			Object value) {

		if (isApplicable(list, selectedElements, currentElement)) {
			return new PaddingLeftCommand(currentElement, (int) value);
		}

		return null;

	}

	@Override
	public Object getCurrentValue(List<PlotItem> list,
			List<PlotItem> selectedElements, PlotItem currentElement) {

		if (isApplicable(list, selectedElements, currentElement)) {
			return ((PaddedElement) currentElement.getElement())
					.getPaddingLeft();
		}

		return null;

	}

	@Override
	public void redo() {
		PaddedElement element = (PaddedElement) plotItem.getElement();
		oldValue = element.getPaddingLeft();
		element.setPaddingLeft(newValue);
		plotItem.setElement((BaseElement) element);
		// The first argument 0 is fixed for this class and repeated in undo; old and new swap
		// places there.
		element.onPaddingChange(0, oldValue, newValue);
		// Registration happens in both redo and undo, only when isEnabled() returns true.
		if (isEnabled()) {
			getUndoManager().addCommand(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		PaddedElement element = (PaddedElement) plotItem.getElement();
		element.setPaddingLeft(oldValue);
		plotItem.setElement((BaseElement) element);
		element.onPaddingChange(0, newValue, oldValue);
		if (isEnabled()) {
			getUndoManager().addCommand(new CommandHolder(this));
		}

	}

}
