/*
 * Records a change to a calendar's button hover color so that it can be applied and reverted.
 * createCommand compares the requested color with the calendar's current color and builds a
 * command only when the two differ. The constructor captures the current color as the undo value.
 * redo and undo write the new or the old color to the calendar, refresh the wrapper from it and,
 * when the command is enabled, fire a command event through the command manager.
 */
package com.bridanor.foreui.command.calendar;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/**
 * Command for calendar button hover color.
 */
public class ButtonHoverColorCommand extends StyleCommand {
	
	private ElementWrapper calendarHolder;
	private Color newColor;
	/**
	 * Read from the calendar when the command is built, so it holds the color from before redo
	 * first runs; it stays null when the holder is null.
	 */
	private Color oldColor;
	
	public ButtonHoverColorCommand() {
		// Leaves the holder and both colors null; createCommand reads only its own arguments, so
		// it can still be called on such an instance.
		this(null, null);
	}
	
	public ButtonHoverColorCommand(ElementWrapper holder, Color newColor) {
		calendarHolder = holder;
		this.newColor = newColor;
		if (calendarHolder != null) {
			Calendar calendar = (Calendar) holder.getElement();
			oldColor = calendar.getButtonHoverColor();
		}
	}
	
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedWrappers,
			ElementWrapper holder, Object newValue) {
		if (isApplicable(allElements, selectedWrappers, holder)) {
			Color newColor = (Color) newValue;
			Calendar calendar = (Calendar) holder.getElement();
			// Either side may be null. Null replacing red gives a command, and blue replacing null
			// also gives one because equals(null) is false. Two equal colors, or two nulls, give
			// none.
			if ((newColor == null && calendar.getButtonHoverColor() != null) ||
					(newColor != null && !newColor.equals(calendar.getButtonHoverColor()))) {
				return new ButtonHoverColorCommand(holder, newColor);
			}
		}
		return null;
	}
		
	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedWrappers,
			ElementWrapper holder) {
		if (isApplicable(allElements, selectedWrappers, holder)) {
			Calendar calendar = (Calendar) holder.getElement();
			return calendar.getButtonHoverColor();
		} else
			return null;
	}
	
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.calendar.button.hover.color");
	}

	@Override
	public void redo() {		
		Calendar calendar = (Calendar) calendarHolder.getElement();
		calendar.setButtonHoverColor(newColor);
		// The wrapper is refreshed only after the element has changed, so it picks up the color
		// just set.
		calendarHolder.updateFromElement(calendar);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		Calendar calendar = (Calendar) calendarHolder.getElement();
		calendar.setButtonHoverColor(oldColor);
		calendarHolder.updateFromElement(calendar);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(calendarHolder.getElement());
	}
	
}
