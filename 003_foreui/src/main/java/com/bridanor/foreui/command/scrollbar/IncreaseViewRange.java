/*
 * Builds and applies an undoable step that widens a scrollbar's view range by its step value.
 * createCommand reads the bar through the wrapper and returns a new instance holding that wrapper
 * and the precomputed range. redo applies the range and records the old range and location, and
 * undo puts those back. Both push the bar's state to the wrapper and, when enabled, fire a
 * CommandEvent through the command manager.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * This command increases the scrollbar's view range. It keeps the current view location if it
 * is possible, if not the current location is reduced so the view stays inside the
 * scrollbar's range.
 * 
 */
public class IncreaseViewRange extends ScrollBarCommand {

	private ElementWrapper target;
	/**
	 * Filled by redo before anything changes, so undo restores correct values only after a redo
	 * has run.
	 */
	private int savedViewRange;
	private int savedCurLocation;
	private int newViewRange;

	/**
	 * Has no target; createCommand and getValue read the wrapper passed to them instead.
	 */
	public IncreaseViewRange() {
		this(null, -1);
	}

	public IncreaseViewRange(ElementWrapper target, int newViewRange) {
		this.target = target;
		this.newViewRange = newViewRange;
	}
	
	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> elements,
			List<ElementWrapper> selectedElements, ElementWrapper wrapper,
			Object value) {
		if (isApplicable(elements, selectedElements, wrapper)) {
			ScrollBar bar = (ScrollBar) wrapper.getElement();
			int viewRange = bar.getViewRange();
			// The range is capped at maxRange - 1, and no command is made once it has reached that
			// cap; for example max 100, range 95 and step 10 give min(99, 105) = 99.
			if (viewRange < bar.getMaxRange() - 1) {
				return new IncreaseViewRange(wrapper, Math.min(bar.getMaxRange() - 1, viewRange + bar.getStepValue()));
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValue(List<ElementWrapper> elements,
			List<ElementWrapper> selectedElements, ElementWrapper wrapper) {
		if (isApplicable(elements, selectedElements, wrapper)) {
			return ((ScrollBar) wrapper.getElement()).getViewRange();
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void redo() {
		ScrollBar bar = (ScrollBar) target.getElement();
		savedViewRange = bar.getViewRange();
		savedCurLocation = bar.getCurLocation();
		bar.setViewRange(newViewRange);
		// Pulls the location back so the view ends within maxRange: location 10 with new range 99
		// and max 100 gives 109 > 100, so the location becomes 1.
		if (bar.getCurLocation() + newViewRange > bar.getMaxRange()) {
			bar.setCurLocation(bar.getMaxRange()- newViewRange);
		}
		target.updateFromElement(bar);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void undo() {
		ScrollBar bar = (ScrollBar) target.getElement();
		bar.setViewRange(savedViewRange);
		bar.setCurLocation(savedCurLocation);
		target.updateFromElement(bar);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.scrollbar.increase.viewrange"); //$NON-NLS-1$
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(target.getElement());
	}
}
