/*
 * Changes the bottom padding of one wrapped element as an undoable step. A prototype instance
 * answers getValue and, through createCommand, builds a fresh command bound to the target and the
 * requested value; redo applies that value and undo reverts it. Each run updates the wrapper from
 * the element, tells the element the old and new padding, and fires a CommandEvent when enabled.
 */
package com.bridanor.foreui.command.padding;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class PaddingBottomCommand extends PaddingCommand {

	/**
	 * Captured afresh on every redo, so undo restores whatever value was current just before the
	 * last redo.
	 */
	private int oldPaddingBottom;

	private int newPaddingBottom;

	private ElementWrapper element;

	public PaddingBottomCommand() {
		this(null, 0);
	}

	public PaddingBottomCommand(ElementWrapper element, int paddingBottom) {
		super();
		this.newPaddingBottom = paddingBottom;
		this.element = element;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.padding.bottom"); //$NON-NLS-1$
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper target, Object data) {

		if (isApplicable(allElements, selectedElements, target)) {
			// The cast unboxes data, so null data throws NullPointerException and a non-Integer
			// value throws ClassCastException.
			return new PaddingBottomCommand(target, (Integer) data);
		}

		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper target) {

		if (isApplicable(allElements, selectedElements, target)) {
			return ((PaddedElement) target.getElement()).getPaddingBottom();
		}

		return null;
	}

	@Override
	public void redo() {

		PaddedElement paddedTarget = (PaddedElement) element
				.getElement();
		oldPaddingBottom = paddedTarget.getPaddingBottom();

		paddedTarget.setPaddingBottom(newPaddingBottom);

		// The wrapper is refreshed only after the element holds the new value. For example, going
		// from 4 to 10 stores 4 as the old value and then reports the change as (4, 10).
		element.updateFromElement((BaseElement) paddedTarget);

		// side index 3 = bottom
		paddedTarget.onPaddingChange(PaddedElement.BOTTOM, oldPaddingBottom,
				newPaddingBottom);

		if (isEnabled()) {
			getCommandManager().fireEvent(
					new CommandEvent(this));
		}
	}

	@Override
	public void undo() {

		PaddedElement paddedTarget = (PaddedElement) element
				.getElement();

		paddedTarget.setPaddingBottom(oldPaddingBottom);

		element.updateFromElement((BaseElement) paddedTarget);

		paddedTarget.onPaddingChange(PaddedElement.BOTTOM, newPaddingBottom,
				oldPaddingBottom);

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
