/*
 * Builds and applies an undoable change to a slider's maximum range. A constructor with no
 * arguments makes a prototype whose createCommand reads the requested value and returns a bound
 * command, or null when nothing would change. redo saves the old maximum and current location,
 * then applies the new maximum. undo puts both back. After either one, the wrapper is resynced and
 * a command event is fired if the command is enabled.
 */
package com.bridanor.foreui.command.slider;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SliderMaxValueCommand extends SliderCommand {
	/**
	 * Wrapper of the slider being edited; it is null in the prototype, so redo, undo and
	 * getAffectedElements only work on commands returned by createCommand.
	 */
	private ElementWrapper element;
	/**
	 * These are captured on every redo, so undo restores whatever the slider held just before the
	 * latest redo.
	 */
	private int savedMaxRange,
			savedCurLocation;
	private int newMaxRange;

	public SliderMaxValueCommand() {
		// The -1 is never applied, because the prototype is only used to create bound commands.
		this(null, -1);
	}

	public SliderMaxValueCommand(ElementWrapper _element, int newMaxRange) {
		element = _element;
		this.newMaxRange = newMaxRange;
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
										List<ElementWrapper> selectedElements,
										ElementWrapper currentElement,
										Object data) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			Slider slider = (Slider) currentElement.getElement();
			Integer iValue = ((Integer) data);
			int iOldValue = slider.getMaxRange();
			// Integer is unboxed for this comparison; a null data value would throw here.
			if (iValue != iOldValue) {
				// Values below 1 are raised to 1, e.g. data 0 becomes a maximum range of 1.
				return new SliderMaxValueCommand(currentElement, Math.max(1, iValue));
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
						   List<ElementWrapper> selectedElements,
						   ElementWrapper currentElement) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			return ((Slider) currentElement.getElement()).getMaxRange();
		}
		return null;
	}

	@Override
	public void redo() {
		Slider slider = (Slider) element.getElement();
		savedMaxRange = slider.getMaxRange();
		savedCurLocation = slider.getCurLocation();
		slider.setMaxRange(newMaxRange);
		// This keeps the location within range, e.g. location 80 with new maximum 50 becomes 50;
		// undo restores 80.
		if (savedCurLocation > newMaxRange) {
			slider.setCurLocation(newMaxRange);
		}
		element.updateFromElement(slider);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		Slider slider = (Slider) element.getElement();
		slider.setMaxRange(savedMaxRange);
		slider.setCurLocation(savedCurLocation);
		element.updateFromElement(slider);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.slider.set.max.value"); //$NON-NLS-1$
	}

	@Override
	public String getCategory() {
		return "values";
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(element.getElement());
	}
}
