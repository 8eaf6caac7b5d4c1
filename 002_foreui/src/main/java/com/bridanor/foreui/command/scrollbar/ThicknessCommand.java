/*
 * Command that sets a scroll bar's thickness from the value given to apply, which must be an
 * Integer. After each change the size limits are recomputed, the current width and height are
 * passed back through changeWidth and changeHeight, and the proxy is refreshed. undo repeats the
 * same sequence with the saved thickness.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.core.FollowUpCommand;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class ThicknessCommand extends ScrollBarCommand {
	private ElementProxy element;
	private int oldThickness;
	private int newThickness;

	public ThicknessCommand() {
		this(null, -1);
	}

	public ThicknessCommand(ElementProxy element, int thickness) {
		this.element = element;
		newThickness = thickness;
	}

	@Override
	public Command apply(List<ElementProxy> elements,
			List<ElementProxy> selection, ElementProxy newElement, Object value) {
		if (isEnabledFor(elements, selection, newElement)) {
			int thickness = (Integer) value;
			ScrollBar s = (ScrollBar) newElement.getElement();
			// Returns null when the thickness is unchanged, so no command is recorded.
			if (thickness != s.getThickness()) {
				return new ThicknessCommand(newElement, thickness);
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementProxy> elements,
			List<ElementProxy> selection, ElementProxy newElement) {
		if (isEnabledFor(elements, selection, newElement)) {
			ScrollBar s = (ScrollBar) newElement.getElement();
			return s.getThickness();
		}
		return null;
	}

	@Override
	public void perform() {
		ScrollBar s = (ScrollBar) element.getElement();
		oldThickness = s.getThickness();
		s.setThickness(newThickness);
		s.updateSizeLimits();
		// Width and height are reapplied only after updateSizeLimits has run, so they go through
		// the limits computed for the new thickness.
		s.changeWidth(s.getWidth());
		s.changeHeight(s.getHeight());
		element.updateFrom(s);
		if (isEnabled()) {
			getManager().execute(
					new FollowUpCommand(this));
		}
	}

	@Override
	public void undo() {
		ScrollBar s = (ScrollBar) element.getElement();
		s.setThickness(oldThickness);
		s.updateSizeLimits();
		s.changeWidth(s.getWidth());
		s.changeHeight(s.getHeight());
		element.updateFrom(s);
		if (isEnabled()) {
			getManager().execute(
					new FollowUpCommand(this));
		}
	}

	@Override
	public String getName() {
		return messages.getString("command.scrollbar.thickness");
	}

}
