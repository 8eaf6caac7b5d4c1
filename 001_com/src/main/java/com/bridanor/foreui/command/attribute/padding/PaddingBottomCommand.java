/*
 * Builds and runs an undoable change to an element's bottom padding. An instance made with no
 * arguments answers apply and getCurrentValue from the passed current item, and apply returns a
 * new instance bound to that item and value. redo reads the old padding before writing, so undo
 * must follow redo; otherwise oldValue is still 0.
 */
package com.bridanor.foreui.command.attribute.padding;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * Command that changes the bottom padding of an element.
 * 
 */
public class PaddingBottomCommand extends PaddingCommand {

	private int oldValue;
	private int newValue;
	private PlotItem plotItem;

	public PaddingBottomCommand() {
		this(null, 0);
	}

	public PaddingBottomCommand(PlotItem plotItem, int value) {
		this.newValue = value;
		this.plotItem = plotItem;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.padding.bottom");
	}

	@Override
	public Command apply(List<PlotItem> list,
			List<PlotItem> selectedElements, PlotItem currentElement,
			Object value) {
		if (isApplicable(list, selectedElements, currentElement)) {
			// The cast unboxes value, so it must be a non-null Integer.
			return new PaddingBottomCommand(currentElement, (int) value);
		}

		return null;

	}

	@Override
	public Object getCurrentValue(List<PlotItem> list,
			List<PlotItem> selectedElements, PlotItem currentElement) {

		if (isApplicable(list, selectedElements, currentElement)) {
			return ((PaddedElement) currentElement.getElement())
					.getPaddingBottom();
		}

		return null;

	}

	@Override
	public void redo() {

		PaddedElement element = (PaddedElement) plotItem.getElement();
		oldValue = element.getPaddingBottom();
		element.setPaddingBottom(newValue);
		plotItem.setElement((BaseElement) element);
		// Called after the setter, so the element already holds the new value; padding 4 set to 10
		// reports (3, 4, 10), and undo reports (3, 10, 4).
		element.onPaddingChange(3, oldValue, newValue);
		if (isEnabled()) {
			getUndoManager().addCommand(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		PaddedElement element = (PaddedElement) plotItem.getElement();
		element.setPaddingBottom(oldValue);
		plotItem.setElement((BaseElement) element);
		element.onPaddingChange(3, newValue, oldValue);
		if (isEnabled()) {
			getUndoManager().addCommand(new CommandHolder(this));
		}
	}

}
