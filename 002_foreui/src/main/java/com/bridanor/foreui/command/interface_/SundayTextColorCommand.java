/*
 * Undoable change to the text color a calendar uses for Sunday. apply checks the first element's
 * Sunday color against the requested one and returns a new command only for a real change. That
 * command saves the old color when constructed. redo writes the new color and undo writes the
 * saved one, and both then refresh the proxy with updateFrom. The command is labelled under text
 * rather than under the inherited colors category.
 */
package com.bridanor.foreui.command.interface_;

import com.bridanor.foreui.Events.CommandChanged;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Color;
import java.util.List;

public class SundayTextColorCommand extends CalendarColorCommand {
	private ElementProxy element;
	private Color newColor;
	private Color previousColor;

	public SundayTextColorCommand() {
		// Creates an instance with null element and previousColor; only getValue and apply, which
		// receive the element directly, use it.
		this(null, null);
	}

	public SundayTextColorCommand(ElementProxy object, Color newColor) {
		this.element = object;
		this.newColor = newColor;
		if (object != null) {
			Calendar c = (Calendar) object.getElement();
			// Because the old color is stored here, repeated undo and redo calls toggle between
			// the same two colors.
			previousColor = c.getSundayTextColor();
		}
	}

	@Override
	public Object getValue(List<ElementProxy> selectedElements, List<ElementProxy> elementsWithPoints, ElementProxy firstElement) {

		if (!isEnabledFor(selectedElements, elementsWithPoints, firstElement)) {
			return null;
		}
		Object obj = firstElement.getElement();
		Calendar calendar = (Calendar) obj;
		return calendar.getSundayTextColor();
	}

	@Override
	public Command apply(List<ElementProxy> selectedElements, List<ElementProxy> elementsWithPoints, ElementProxy firstElement, Object newValue) {

		if (!isEnabledFor(selectedElements, elementsWithPoints, firstElement)) {
			return null;
		}

		// A non-Color value fails the cast; null is kept and can replace a non-null Sunday color.
		Color c = (Color) newValue;

		Object obj = firstElement.getElement();
		Calendar calendar = (Calendar) obj;
		
		// Prevent assigning same value
		if ((c == null && calendar.getSundayTextColor() != null)
				|| (c != null && !c.equals(calendar.getSundayTextColor()))) {
			// Create a command which can be executed by the manager
			return new SundayTextColorCommand(firstElement, c);
		} else {
			// No command when the new and current colors are equal, e.g. red on red, or both null.
			return null;
		}
	}

	@Override
	public void redo() {
		Calendar calendar = (Calendar) element.getElement();

		calendar.setSundayTextColor(newColor);
		element.updateFrom(calendar);

		// Notification is sent only when isEnabled() returns true.
		if (isEnabled()) {
			// Notify that this command has changed
			this.getManager().execute(new CommandChanged(this));
		}
	}

	@Override
	public void undo() {
		Calendar calendar = (Calendar) element.getElement();

		calendar.setSundayTextColor(previousColor);
		element.updateFrom(calendar);

		if (isEnabled()) {
			// Notify that this command has changed
			this.getManager().execute(new CommandChanged(this));
		}
	}

	/**
	 * Replaces the inherited colors label with the text category.
	 */
	@Override
	public String getLabel() {
		return Messages.getString("tool.button.category.text");
	}

	@Override
	public String getName() {
		return Messages.getString("command.calendar.sunday.text.color");
	}

}
