/*
 * Builds and runs an undoable change to an element's right padding. getCurrentValue and apply both
 * gate on isApplicable, so a null item or one whose element is not a PaddedElement yields null.
 * redo captures the prior right padding, writes newValue, hands the element back to plotItem and
 * then notifies it; undo mirrors these steps with the values swapped.
 */
package com.bridanor.foreui.command.attribute.padding;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * Command that changes the right padding of an element.
 * 
 */
public class PaddingRightCommand extends PaddingCommand {

	private int oldValue;
	private int newValue;
	private PlotItem plotItem;

	public PaddingRightCommand() {
		this(null, 0);
	}

	public PaddingRightCommand(PlotItem plotItem, int value) {
		this.newValue = value;
		this.plotItem = plotItem;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.padding.right");
	}

	@Override
	public Command apply(List<PlotItem> list,
			List<PlotItem> selectedElements, PlotItem currentElement,
			Object value) {
		if (isApplicable(list, selectedElements, currentElement)) {
			// Throws if value is null or not an Integer, since the cast unboxes it.
			return new PaddingRightCommand(currentElement, (int) value);
		}

		return null;

	}

	@Override
	public Object getCurrentValue(List<PlotItem> list,
			List<PlotItem> selectedElements, PlotItem currentElement) {

		if (isApplicable(list, selectedElements, currentElement)) {
			return ((PaddedElement) currentElement.getElement())
					.getPaddingRight();
		}

		return null;

	}

	@Override
	public void redo() {

		PaddedElement element = (PaddedElement) plotItem.getElement();
		oldValue = element.getPaddingRight();
		element.setPaddingRight(newValue);
		plotItem.setElement((BaseElement) element);
		// For example, right padding 5 changed to 8 stores oldValue 5 and reports (2, 5, 8); undo
		// then reports (2, 8, 5).
		element.onPaddingChange(2, oldValue, newValue);
		if (isEnabled()) {
			getUndoManager().addCommand(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		PaddedElement element = (PaddedElement) plotItem.getElement();
		element.setPaddingRight(oldValue);
		plotItem.setElement((BaseElement) element);
		element.onPaddingChange(2, newValue, oldValue);
		if (isEnabled()) {
			getUndoManager().addCommand(new CommandHolder(this));
		}
	}

}
