/*
 * Sets the right padding of one wrapped element and lets it be undone. getValue reads the target's
 * current right padding, and createCommand builds a bound command only when isApplicable accepts
 * the selection, otherwise returning null. redo and undo follow the same order of steps: write the
 * padding, refresh the wrapper, notify the element, then fire a CommandEvent if enabled.
 */
package com.bridanor.foreui.command.padding;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class PaddingRightCommand extends PaddingCommand {

	private int oldPaddingRight;

	private int newPaddingRight;

	/**
	 * Null for the no-argument instance, so redo, undo and getAffectedElements need a command made
	 * by the two-argument constructor.
	 */
	private ElementWrapper element;

	public PaddingRightCommand() {
		this(null, 0);
	}

	public PaddingRightCommand(ElementWrapper element, int paddingRight) {
		super();
		this.newPaddingRight = paddingRight;
		this.element = element;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.padding.right"); //$NON-NLS-1$
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper target, Object data) {

		if (isApplicable(allElements, selectedElements, target)) {
			return new PaddingRightCommand(target, (Integer) data);
		}

		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper target) {

		if (isApplicable(allElements, selectedElements, target)) {
			return ((PaddedElement) target.getElement()).getPaddingRight();
		}

		return null;
	}

	@Override
	public void redo() {

		PaddedElement paddedTarget = (PaddedElement) element
				.getElement();
		oldPaddingRight = paddedTarget.getPaddingRight();

		paddedTarget.setPaddingRight(newPaddingRight);

		element.updateFromElement((BaseElement) paddedTarget);

		// side index 2 = right
		paddedTarget.onPaddingChange(PaddedElement.RIGHT, oldPaddingRight,
				newPaddingRight);

		// The event is sent only after the element and its wrapper agree on the new value, so
		// listeners see the finished change.
		if (isEnabled()) {
			getCommandManager().fireEvent(
					new CommandEvent(this));
		}
	}

	@Override
	public void undo() {

		PaddedElement paddedTarget = (PaddedElement) element
				.getElement();
		paddedTarget.setPaddingRight(oldPaddingRight);

		element.updateFromElement((BaseElement) paddedTarget);

		paddedTarget.onPaddingChange(PaddedElement.RIGHT, newPaddingRight,
				oldPaddingRight);

		if (isEnabled()) {
			getCommandManager().fireEvent(
					new CommandEvent(this));
		}
	}

	@Override
	public java.util.List<BaseElement> getAffectedElements() {
		// A fixed-size list holding just the one element.
		return Arrays.asList(element.getElement());
	}
}
