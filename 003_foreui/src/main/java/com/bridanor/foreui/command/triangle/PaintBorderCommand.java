/*
 * Toggles whether a triangle element draws its border, as an undoable command. An instance built
 * with no arguments answers the option queries. isApplicable accepts only a non-null wrapper that
 * holds a Triangle. getValue reads the current flag, and createCommand builds a bound instance
 * when the requested flag differs. redo saves the old flag and sets the new one, while undo writes
 * the old one back. Both push the change into the wrapper and, when enabled, fire a command event
 * and a refresh event through the command manager.
 */
package com.bridanor.foreui.command.triangle;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class PaintBorderCommand extends AbstractCommand implements OptionSource{

	private ElementWrapper wrapper;
	/**
	 * Captured at every redo, so undo restores the value held just before the most recent redo; it
	 * is false until the first redo runs.
	 */
	private boolean oldPaintBorder;
	private boolean paintBorder;
	
	/**
	 * Leaves wrapper null, so this instance can serve createCommand, getValue and isApplicable,
	 * which take their wrapper as a parameter, but not redo, undo or getAffectedElements.
	 */
	public PaintBorderCommand() {
		this(null, false);
	}
	public PaintBorderCommand(ElementWrapper wrapper, boolean paintBorder) {
		this.wrapper = wrapper;
		this.paintBorder = paintBorder;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.triangle.paint.border");
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allWrappers,
			List<ElementWrapper> selectedElements,
			ElementWrapper wrapper, Object newValue) {
		if (isApplicable(allWrappers, selectedElements, wrapper)){
			// newValue must be a non-null Boolean; a null would throw on unboxing.
			Boolean paintBorder = (Boolean) newValue;
			Triangle triangle = (Triangle) wrapper.getElement();
			// Returns null when the requested flag equals the current one (for example true on a
			// triangle already painting its border), so no command is made for an unchanged value.
			if (paintBorder.booleanValue() != triangle.isPaintBorder()){
				return new PaintBorderCommand(wrapper, paintBorder.booleanValue());
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allWrappers,
			List<ElementWrapper> selectedElements, ElementWrapper wrapper) {
		if (isApplicable(allWrappers, selectedElements, wrapper)){
			Triangle triangle = (Triangle) wrapper.getElement();
			return triangle.isPaintBorder();
		}
		return null;
	}

	@Override
	public void redo() {
		Triangle triangle = (Triangle) wrapper.getElement();
		oldPaintBorder = triangle.isPaintBorder();
		triangle.setPaintBorder(paintBorder);
		// Keeps the wrapper's view of the element in step after the flag changes.
		wrapper.updateFromElement(triangle);
		if (isEnabled()){
			getCommandManager().fireEvent(new CommandEvent(
					this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public void undo() {
		Triangle triangle = (Triangle) wrapper.getElement();
		triangle.setPaintBorder(oldPaintBorder);
		wrapper.updateFromElement(triangle);
		if (isEnabled()){
			getCommandManager().fireEvent(new CommandEvent(
					this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public String getCategory() {
		return "border";
	}
	
	@Override
	public boolean isApplicable(List<ElementWrapper> allWrappers,
			List<ElementWrapper> selectedElements, ElementWrapper wrapper) {
		if (wrapper != null && wrapper.getElement() instanceof Triangle){
			return true;
		}
		return false;
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[]{wrapper.getElement()});
	}
}
