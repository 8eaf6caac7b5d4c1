/*
 * Makes a calendar's header text color an undoable edit. createCommand checks that the command
 * applies, then compares the requested color with the current one and returns a new command only
 * on a real change. That command's constructor stores the calendar's color at that moment as the
 * undo value. redo sets the new color and undo restores the stored one. Each then updates the
 * wrapper from the calendar and fires a command event when enabled.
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
 * Command for header text color.
 */
public class HeaderTextColorCommand extends StyleCommand {
	
	private ElementWrapper calendarHolder;
	private Color newColor;
	/**
	 * Captured once in the constructor; undo always restores this value, even after several redo
	 * calls.
	 */
	private Color oldColor;
	
	public HeaderTextColorCommand() {
		// Creates an instance with no holder, on which createCommand and getValue can be called
		// because both use the holder passed to them.
		this(null, null);
	}
	
	public HeaderTextColorCommand(ElementWrapper holder, Color newColor) {
		calendarHolder = holder;
		this.newColor = newColor;
		if (calendarHolder != null) {
			Calendar calendar = (Calendar) holder.getElement();
			oldColor = calendar.getHeaderTextColor();
		}
	}
	
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedWrappers,
			ElementWrapper holder, Object newValue) {
		if (isApplicable(allElements, selectedWrappers, holder)) {
			// Shadows the field; this is the requested color, which may be null to clear the
			// setting.
			Color newColor = (Color) newValue;
			Calendar calendar = (Calendar) holder.getElement();
			// For example, black over a black header yields null, so no command is built. Null
			// over black, or white over null, yields a command.
			if ((newColor == null && calendar.getHeaderTextColor() != null) ||
					(newColor != null && !newColor.equals(calendar.getHeaderTextColor()))) {
				return new HeaderTextColorCommand(holder, newColor);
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
			return calendar.getHeaderTextColor();
		} else
			return null;
	}
	
	@Override
	public String getCategory() {
		// Groups this command under "text", unlike the hover-color command, which does not
		// override the category.
		return "text";
	}
	
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.calendar.header.text.color");
	}

	@Override
	public void redo() {		
		Calendar calendar = (Calendar) calendarHolder.getElement();
		calendar.setHeaderTextColor(newColor);
		// Runs after the setter so that the wrapper copies the updated calendar.
		calendarHolder.updateFromElement(calendar);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		Calendar calendar = (Calendar) calendarHolder.getElement();
		calendar.setHeaderTextColor(oldColor);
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
