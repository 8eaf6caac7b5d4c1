/*
 * Builds and runs an undoable change to an element's top padding. The constructor stores only the
 * target item and the requested value; the previous value is learned when redo runs, which lets
 * undo put it back. Both redo and undo add a CommandHolder for this command to the undo manager
 * when isEnabled() is true.
 */
package com.bridanor.foreui.command.attribute.padding;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * Command that changes the top padding of an element.
 * 
 */
public class PaddingTopCommand extends PaddingCommand {

	private int oldValue;
	private int newValue;
	private PlotItem plotItem;

	public PaddingTopCommand() {
		this(null, 0);
	}

	public PaddingTopCommand(PlotItem plotItem, int value) {
		this.newValue = value;
		this.plotItem = plotItem;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.padding.top");
	}

	@Override
	public Command apply(List<PlotItem> list,
			List<PlotItem> selectedElements, PlotItem currentElement,
			Object value) {
		if (isApplicable(list, selectedElements, currentElement)) {
			return new PaddingTopCommand(currentElement, (int) value);
		}

		return null;

	}

	@Override
	public Object getCurrentValue(List<PlotItem> list,
			List<PlotItem> selectedElements, PlotItem currentElement) {

		if (isApplicable(list, selectedElements, currentElement)) {
			// Returns the top padding boxed as an Integer, matching the type apply expects back as
			// its value argument.
			return ((PaddedElement) currentElement.getElement()).getPaddingTop();
		}

		return null;

	}

	@Override
	public void redo() {

		PaddedElement element = (PaddedElement) plotItem.getElement();
		oldValue = element.getPaddingTop();
		element.setPaddingTop(newValue);
		plotItem.setElement((BaseElement) element);
		element.onPaddingChange(1, oldValue, newValue);
		if (isEnabled()) {
			getUndoManager().addCommand(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		PaddedElement element = (PaddedElement) plotItem.getElement();
		element.setPaddingTop(oldValue);
		plotItem.setElement((BaseElement) element);
		// Undo passes the same first argument 1 as redo but swaps old and new, so listeners see
		// the change reversed.
		element.onPaddingChange(1, newValue, oldValue);
		if (isEnabled()) {
			getUndoManager().addCommand(new CommandHolder(this));
		}
	}

}
