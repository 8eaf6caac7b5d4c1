/*
 * Undoable change to the text color a calendar uses for Saturday. apply reads that color from the
 * first element's Calendar and returns a new command only when the requested color differs. The
 * new command remembers the replaced color at construction. redo sets the new color and undo
 * restores the remembered one, each passing the calendar to the proxy through updateFrom. Unlike
 * the base class, it is labelled under the text category.
 */
package com.bridanor.foreui.command.interface_;

import com.bridanor.foreui.Events.CommandChanged;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Color;
import java.util.List;

public class SaturdayTextColorCommand extends CalendarColorCommand {
	private ElementProxy element;
	private Color newColor;
	private Color previousColor;

	public SaturdayTextColorCommand() {
		// An instance without a target; getValue and apply still work, as they rely only on their
		// arguments.
		this(null, null);
	}

	public SaturdayTextColorCommand(ElementProxy object, Color newColor) {
		this.element = object;
		this.newColor = newColor;
		if (object != null) {
			Calendar c = (Calendar) object.getElement();
			// Captured before any redo, so undo restores the Saturday color as it was when apply
			// created this command.
			previousColor = c.getSaturdayTextColor();
		}
	}

	@Override
	public Object getValue(List<ElementProxy> selectedElements, List<ElementProxy> elementsWithPoints, ElementProxy firstElement) {

		if (!isEnabledFor(selectedElements, elementsWithPoints, firstElement)) {
			return null;
		}
		Object obj = firstElement.getElement();
		Calendar calendar = (Calendar) obj;
		return calendar.getSaturdayTextColor();
	}

	@Override
	public Command apply(List<ElementProxy> selectedElements, List<ElementProxy> elementsWithPoints, ElementProxy firstElement, Object newValue) {

		if (!isEnabledFor(selectedElements, elementsWithPoints, firstElement)) {
			return null;
		}

		// ClassCastException if the value is not a Color; null is allowed and becomes the stored
		// Saturday color.
		Color c = (Color) newValue;

		Object obj = firstElement.getElement();
		Calendar calendar = (Calendar) obj;
		
		// Prevent assigning same value
		if ((c == null && calendar.getSaturdayTextColor() != null)
				|| (c != null && !c.equals(calendar.getSaturdayTextColor()))) {
			// Create a command which can be executed by the manager
			return new SaturdayTextColorCommand(firstElement, c);
		} else {
			// Returned when nothing would change, e.g. a gray Saturday color set to gray, or null
			// replacing null.
			return null;
		}
	}

	@Override
	public void redo() {
		Calendar calendar = (Calendar) element.getElement();

		calendar.setSaturdayTextColor(newColor);
		element.updateFrom(calendar);

		// The manager hears of the change only while isEnabled() is true.
		if (isEnabled()) {
			// Notify that this command has changed
			this.getManager().execute(new CommandChanged(this));
		}
	}

	@Override
	public void undo() {
		Calendar calendar = (Calendar) element.getElement();

		calendar.setSaturdayTextColor(previousColor);
		element.updateFrom(calendar);

		if (isEnabled()) {
			// Notify that this command has changed
			this.getManager().execute(new CommandChanged(this));
		}
	}

	/**
	 * Overrides the colors label inherited from CalendarColorCommand, so this command appears
	 * under text.
	 */
	@Override
	public String getLabel() {
		return Messages.getString("tool.button.category.text");
	}

	@Override
	public String getName() {
		return Messages.getString("command.calendar.saturday.text.color");
	}

}
