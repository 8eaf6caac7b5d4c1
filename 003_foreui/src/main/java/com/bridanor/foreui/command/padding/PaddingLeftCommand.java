/*
 * Sets the left padding of a single wrapped element in a way that can be undone. The no-argument
 * instance holds no target and only serves getValue and createCommand, which read or bind the
 * target passed in; redo and undo act on the command that createCommand returns. In both
 * directions the command writes the padding, refreshes the wrapper, notifies the element with the
 * before and after values, and fires a CommandEvent only while isEnabled holds.
 */
package com.bridanor.foreui.command.padding;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class PaddingLeftCommand extends PaddingCommand {

	private int oldPaddingLeft;

	private int newPaddingLeft;

	private ElementWrapper element;

	public PaddingLeftCommand() {
		this(null, 0);
	}

	public PaddingLeftCommand(ElementWrapper element, int paddingLeft) {
		super();
		this.newPaddingLeft = paddingLeft;
		this.element = element;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.padding.left"); //$NON-NLS-1$
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper target, Object data) {

		if (isApplicable(allElements, selectedElements, target)) {
			return new PaddingLeftCommand(target, (Integer) data);
		}

		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper target) {

		if (isApplicable(allElements, selectedElements, target)) {
			return ((PaddedElement) target.getElement()).getPaddingLeft();
		}

		return null;
	}

	@Override
	public void redo() {

		PaddedElement paddedTarget = (PaddedElement) element
				.getElement();
		// Read before the setter so undo has the prior value; if redo runs twice without an undo
		// between, the second run records the new value as the old one.
		oldPaddingLeft = paddedTarget.getPaddingLeft();

		paddedTarget.setPaddingLeft(newPaddingLeft);

		element.updateFromElement((BaseElement) paddedTarget);

		// side index 0 = left
		paddedTarget.onPaddingChange(PaddedElement.LEFT, oldPaddingLeft,
				newPaddingLeft);

		if (isEnabled()) {
			getCommandManager().fireEvent(
					new CommandEvent(this));
		}
	}

	@Override
	public void undo() {

		PaddedElement paddedTarget = (PaddedElement) element
				.getElement();

		paddedTarget.setPaddingLeft(oldPaddingLeft);

		element.updateFromElement((BaseElement) paddedTarget);

		// The arguments are reversed relative to redo, so undoing 10 back to 4 reports (10, 4).
		paddedTarget.onPaddingChange(PaddedElement.LEFT, newPaddingLeft,
				oldPaddingLeft);

		if (isEnabled()) {
			getCommandManager().fireEvent(
					new CommandEvent(this));
		}
	}

	@Override
	public java.util.List<BaseElement> getAffectedElements() {
		return Arrays.asList(element.getElement());
	}
}
