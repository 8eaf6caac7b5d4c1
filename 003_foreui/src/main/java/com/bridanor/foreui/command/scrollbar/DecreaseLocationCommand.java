/*
 * Steps a scroll bar's current location down by its step value as an undoable command. The
 * no-argument instance serves as a factory. Its createCommand reads the current element's location
 * and returns a new instance bound to that wrapper with a precomputed target, or null when nothing
 * would change. redo records the prior location before writing the target, and undo writes that
 * recorded value back, so undo relies on redo having run first.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class DecreaseLocationCommand extends ScrollBarCommand {

	private int					previousLocation;
	private int					targetLocation;

	private ElementWrapper	target;

	public DecreaseLocationCommand() {
		this(null, -1);
	}

	public DecreaseLocationCommand(ElementWrapper oElementWrapper, int targetLocation) {
		this.target = oElementWrapper;
		this.targetLocation = targetLocation;
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object value) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			ScrollBar oScrollBar = (ScrollBar) currentElement.getElement();
			int curLocation = oScrollBar.getCurLocation();
			// Returns null at location 0; otherwise the target is clamped at 0, so location 7 with
			// step 5 gives 2, while location 3 with step 5 gives 0.
			if (curLocation > 0) {
				return new DecreaseLocationCommand(currentElement, Math.max(0, curLocation - oScrollBar.getStepValue()));
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			ScrollBar oScrollBar = (ScrollBar) currentElement.getElement();
			return oScrollBar.getCurLocation();
		}
		return null;
	}

	@Override
	public void redo() {
		ScrollBar oScrollBar = (ScrollBar) target.getElement();
		// Captured at each redo so undo restores whatever the location was at that moment, not the
		// value seen when the command was created.
		previousLocation = oScrollBar.getCurLocation();
		oScrollBar.setCurLocation(targetLocation);
		target.updateFromElement(oScrollBar);
		if (isEnabled()) getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public void undo() {
		ScrollBar oScrollBar = (ScrollBar) target.getElement();
		oScrollBar.setCurLocation(previousLocation);
		target.updateFromElement(oScrollBar);
		if (isEnabled()) getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.scrollbar.decrease.location");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[] { target.getElement() });
	}
}
