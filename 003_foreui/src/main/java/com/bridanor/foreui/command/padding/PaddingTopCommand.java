/*
 * Changes the top padding of one element as an undoable command. An instance made with the no-arg
 * constructor builds real commands through createCommand, using the active element and an Integer
 * value. redo saves the element's current top padding and then applies the new one, and undo
 * restores the saved value. Both refresh the wrapper, notify the element and fire a CommandEvent
 * when the command is enabled. undo uses the value saved by redo, so redo has to run first.
 */
package com.bridanor.foreui.command.padding;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class PaddingTopCommand extends PaddingCommand {
	
	private int previousPaddingTop;
	private int paddingTop;

	private ElementWrapper elementRef;


	/**
	 * No target element and zero padding, so only createCommand and getValue are usable on this
	 * instance, since they take the element as arguments.
	 */
	public PaddingTopCommand() {
		this(null, 0);
	}

	public PaddingTopCommand(ElementWrapper element, int paddingTop) {
		super();
		this.paddingTop = paddingTop;
		this.elementRef = element;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.padding.top");



	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper activeElement,
			Object value) {
		if (isApplicable(allElements, selectedElements, activeElement)) {
			// The value must be an Integer, and a null or other type throws here.
			int paddingTop = ((Integer) value).intValue();
			return new PaddingTopCommand(activeElement, paddingTop);
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper activeElement) {
		if (isApplicable(allElements, selectedElements, activeElement)) {
			PaddedElement paddedElement = (PaddedElement) activeElement.getElement();
			return paddedElement.getPaddingTop();
		}
		return null;
	}

	@Override
	public void redo() {
		PaddedElement toBePaddedElement = (PaddedElement) this.elementRef.getElement();
		// The value is saved again on each redo, so undo restores what the element held just
		// before the latest redo.
		this.previousPaddingTop = toBePaddedElement.getPaddingTop();
		toBePaddedElement.setPaddingTop(this.paddingTop);
		this.elementRef.updateFromElement((BaseElement)toBePaddedElement);
		// The old and new values are passed in that order, and undo passes them swapped.
		toBePaddedElement.onPaddingChange(PaddedElement.TOP, this.previousPaddingTop,
				this.paddingTop);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));

		}
	}

	@Override
	public void undo() {
		PaddedElement toBePaddedElement = (PaddedElement) this.elementRef.getElement();
		toBePaddedElement.setPaddingTop(this.previousPaddingTop);
		this.elementRef.updateFromElement((BaseElement)toBePaddedElement);
		toBePaddedElement.onPaddingChange(PaddedElement.TOP, this.paddingTop,
				this.previousPaddingTop);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));

		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[] { elementRef.getElement() });
	}
}
