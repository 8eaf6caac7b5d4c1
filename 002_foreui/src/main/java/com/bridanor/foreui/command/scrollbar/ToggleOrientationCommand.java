/*
 * Command that switches a scroll bar between vertical and horizontal while keeping its center in
 * place. The control's value is the horizontal state, the inverse of isVertical, so both getValue
 * and apply negate it. perform and undo run the same geometry after setting the orientation: they
 * shift the origin by half the width-height difference and then swap width and height.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.core.FollowUpCommand;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class ToggleOrientationCommand extends ScrollBarCommand {
	private ElementProxy element;
	private boolean oldVertical;
	private boolean newVertical;

	public ToggleOrientationCommand() {
		this(null, false);
	}

	public ToggleOrientationCommand(ElementProxy element, boolean isVertical) {
		this.element = element;
		this.newVertical = isVertical;
	}

	@Override
	public Command apply(List<ElementProxy> elements,
			List<ElementProxy> selection, ElementProxy newElement, Object value) {
		if (isEnabledFor(elements, selection, newElement)) {
			// The value is read as the wanted horizontal state, so negating it gives the wanted
			// vertical state; if that matches the present orientation, null is returned.
			boolean isVertical = (Boolean) value;
			isVertical = !isVertical;
			ScrollBar s = (ScrollBar) newElement.getElement();
			if (isVertical != s.isVertical()) {
				return new ToggleOrientationCommand(newElement, isVertical);
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementProxy> elements,
			List<ElementProxy> selection, ElementProxy newElement) {
		if (isEnabledFor(elements, selection, newElement)) {
			ScrollBar s = (ScrollBar) newElement.getElement();
			return !s.isVertical();
		}
		return null;
	}

	@Override
	public String getName() {
		return messages.getString("command.scrollbar.horizontal");
	}

	@Override
	public void perform() {
		ScrollBar s = (ScrollBar) element.getElement();
		oldVertical = s.isVertical();
		s.setVertical(newVertical);
		s.updateSizeLimits();
		// Example: at x 10 and y 20, with width 100 and height 20, the new origin is x 50 and y
		// -20. After the swap, the 20 by 100 bar keeps the same center, (60, 30).
		double x = (double) (s.getX() + ((double) s.getWidth() - (double) s
				.getHeight()) / 2);
		double y = (double) (s.getY() + ((double) s.getHeight() - (double) s
				.getWidth()) / 2);
		s.moveX(x);
		s.moveY(y);
		double w = s.getWidth();
		s.changeWidth(s.getHeight());
		s.changeHeight(w);
		element.updateFrom(s);
		if (isEnabled()) {
			getManager().execute(
					new FollowUpCommand(this));
		}
	}

	@Override
	public void undo() {
		ScrollBar s = (ScrollBar) element.getElement();
		s.setVertical(oldVertical);
		s.updateSizeLimits();
		double x = (double) (s.getX() + ((double) s.getWidth() - (double) s
				.getHeight()) / 2);
		double y = (double) (s.getY() + ((double) s.getHeight() - (double) s
				.getWidth()) / 2);
		s.moveX(x);
		s.moveY(y);
		double w = s.getWidth();
		s.changeWidth(s.getHeight());
		s.changeHeight(w);
		element.updateFrom(s);
		if (isEnabled()) {
			getManager().execute(
					new FollowUpCommand(this));
		}
	}

}
