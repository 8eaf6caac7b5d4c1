/*
 * Undoable change to the color a calendar's buttons take on hover. apply looks only at the first
 * selected element. If its hover color differs from the requested one, apply returns a fresh
 * ButtonHoverColorCommand, whose constructor stores the color being replaced. redo and undo write
 * the new or the stored color into the Calendar and hand it back to the proxy with updateFrom,
 * then notify the manager when enabled.
 */
package com.bridanor.foreui.command.interface_;

import com.bridanor.foreui.Events.CommandChanged;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Color;
import java.util.List;

public class ButtonHoverColorCommand extends CalendarColorCommand {
	private ElementProxy element;
	private Color newColor;
	private Color previousColor;

	public ButtonHoverColorCommand() {
		// Leaves element and previousColor null; the instance can still answer getValue and apply,
		// because they take the element as an argument.
		this(null, null);
	}

	public ButtonHoverColorCommand(ElementProxy object, Color newColor) {
		this.element = object;
		this.newColor = newColor;
		if (object != null) {
			Calendar c = (Calendar) object.getElement();
			// Recorded here, so undo restores the hover color from the moment the command was
			// built by apply.
			previousColor = c.getButtonHoverColor();
		}
	}

	@Override
	public Object getValue(List<ElementProxy> selectedElements, List<ElementProxy> elementsWithPoints, ElementProxy firstElement) {

		if (!isEnabledFor(selectedElements, elementsWithPoints, firstElement)) {
			return null;
		}
		Object obj = firstElement.getElement();
		Calendar calendar = (Calendar) obj;
		return calendar.getButtonHoverColor();
	}

	@Override
	public Command apply(List<ElementProxy> selectedElements, List<ElementProxy> elementsWithPoints, ElementProxy firstElement, Object newValue) {

		if (!isEnabledFor(selectedElements, elementsWithPoints, firstElement)) {
			return null;
		}

		// Throws ClassCastException for a non-Color value; null passes and would clear the stored
		// hover color to null.
		Color c = (Color) newValue;

		Object obj = firstElement.getElement();
		Calendar calendar = (Calendar) obj;
		
		// Prevent assigning same value
		if ((c == null && calendar.getButtonHoverColor() != null)
				|| (c != null && !c.equals(calendar.getButtonHoverColor()))) {
			// Create a command which can be executed by the manager
			return new ButtonHoverColorCommand(firstElement, c);
		} else {
			// No command when the colors match, e.g. a green hover color set to green again, or
			// when both are null.
			return null;
		}
	}

	@Override
	public void redo() {
		Calendar calendar = (Calendar) element.getElement();

		calendar.setButtonHoverColor(newColor);
		element.updateFrom(calendar);

		// The notification to the manager depends on isEnabled(); the color change itself does
		// not.
		if (isEnabled()) {
			// Notify that this command has changed
			this.getManager().execute(new CommandChanged(this));
		}
	}

	@Override
	public void undo() {
		Calendar calendar = (Calendar) element.getElement();

		calendar.setButtonHoverColor(previousColor);
		element.updateFrom(calendar);

		if (isEnabled()) {
			// Notify that this command has changed
			this.getManager().execute(new CommandChanged(this));
		}
	}

	@Override
	public String getName() {
		return Messages.getString("command.calendar.button.hover.color");
	}

}
