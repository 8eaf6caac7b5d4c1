/*
 * Command that widens a scroll bar's view range by one while keeping the visible window inside the
 * maximum range. A prototype's apply creates a bound instance whose increment field holds the new
 * target range, not a step size. perform saves the old range and location, and undo restores both.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.core.FollowUpCommand;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class IncreaseViewRangeCommand extends ScrollBarCommand {
	private ElementProxy element;
	private int oldViewRange;
	private int oldLocation;
	private int increment;

	public IncreaseViewRangeCommand() {
		this(null, -1);
	}

	public IncreaseViewRangeCommand(ElementProxy element, int increment) {
		this.element = element;
		this.increment = increment;
	}

	@Override
	public Command apply(List<ElementProxy> elements,
			List<ElementProxy> selection, ElementProxy newElement, Object value) {
		if (isEnabledFor(elements, selection, newElement)) {
			ScrollBar s = (ScrollBar) newElement.getElement();
			int current = s.getViewRange();
			// The range stays below getMaxRange minus one: with max 10, current 8 becomes 9, and
			// current 9 yields null.
			if (current < s.getMaxRange() - 1) {
				return new IncreaseViewRangeCommand(newElement, current + 1);
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementProxy> elements,
			List<ElementProxy> selection, ElementProxy newElement) {
		if (isEnabledFor(elements, selection, newElement)) {
			ScrollBar s = (ScrollBar) newElement.getElement();
			return s.getViewRange();
		}
		return null;
	}

	@Override
	public void perform() {
		ScrollBar s = (ScrollBar) element.getElement();
		oldViewRange = s.getViewRange();
		oldLocation = s.getCurLocation();
		s.setViewRange(increment);
		// Moving the location back keeps location plus range within max: with max 10, location 6
		// and new range 6, the sum 12 exceeds 10, so location becomes 4.
		if (s.getCurLocation() + increment > s.getMaxRange()) {
			s.setCurLocation(s.getMaxRange() - increment);
		}
		element.updateFrom(s);
		if (isEnabled()) {
			getManager().execute(
					new FollowUpCommand(this));
		}
	}

	@Override
	public void undo() {
		ScrollBar s = (ScrollBar) element.getElement();
		s.setViewRange(oldViewRange);
		s.setCurLocation(oldLocation);
		element.updateFrom(s);
		if (isEnabled()) {
			getManager().execute(
					new FollowUpCommand(this));
		}
	}

	@Override
	public String getName() {
		return messages.getString("command.scrollbar.increase.viewrange");
	}

}
