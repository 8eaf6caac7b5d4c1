/*
 * Steps a scroll bar's current location up by its step value as an undoable command, mirroring the
 * decrease command except for the bound. A no-argument instance acts as a factory. Its
 * createCommand returns a bound instance with a precomputed target, or null when the location
 * already sits at the upper limit. redo records the previous location before applying the target
 * and undo restores it, so redo must precede undo.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class IncreaseLocationCommand extends ScrollBarCommand {

	private int					previousLocation;
	private int					targetLocation;

	private ElementWrapper	target;

	public IncreaseLocationCommand() {
		this(null, -1);
	}

	public IncreaseLocationCommand(ElementWrapper oElementWrapper, int targetLocation) {
		this.target = oElementWrapper;
		this.targetLocation = targetLocation;
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object value) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			ScrollBar oScrollBar = (ScrollBar) currentElement.getElement();
			int curLocation = oScrollBar.getCurLocation();
			// The upper limit is maxRange minus viewRange, so this command never moves location
			// plus viewRange past maxRange. With maxRange 100 and viewRange 20 the limit is 80,
			// and location 78 with step 5 yields min(80, 83) = 80.
			if (curLocation < oScrollBar.getMaxRange() - oScrollBar.getViewRange()) { 
				return new IncreaseLocationCommand(currentElement, 
					Math.min(oScrollBar.getMaxRange() - oScrollBar.getViewRange(), curLocation + oScrollBar.getStepValue()));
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
		// Recorded on every redo, so undo after a redo-undo-redo cycle still returns to the
		// location just before the latest redo.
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
		return resourceBundle.getString("command.scrollbar.increase.location");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[] { target.getElement() });
	}
}
