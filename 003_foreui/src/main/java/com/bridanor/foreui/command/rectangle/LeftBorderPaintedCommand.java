/*
 * Toggles whether a rectangle's left border is painted, as an undoable command. A no-argument
 * instance acts as an option source: getValue reads the current flag, and createCommand builds a
 * bound command only when the requested value is a real change. redo records the old flag before
 * writing the new one, and undo writes the recorded flag back. Both refresh the wrapper and notify
 * the command manager while enabled.
 */
package com.bridanor.foreui.command.rectangle;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;
import com.bridanor.foreui.command.UndoableCommand;

import java.util.Arrays;
import java.util.List;

public class LeftBorderPaintedCommand extends AbstractCommand implements OptionSource{
	private ElementWrapper element;
	private boolean originalLeftBorderPainted;
	private boolean newLeftBorderPainted;
	
	/**
	 * This instance has no element. It only serves createCommand and getValue, because redo, undo
	 * and getAffectedElements need a bound element.
	 */
	public LeftBorderPaintedCommand() {
		this(null, false);
	}
	
	public LeftBorderPaintedCommand(ElementWrapper element, 
			boolean newLeftBorderPainted) {
		this.element = element;
		this.newLeftBorderPainted = newLeftBorderPainted;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.rectangle.left.border.painted");//$NON-NLS-1$
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> elements, 
			List<ElementWrapper> otherElements, 
			ElementWrapper element, 
			Object value) {
		if (isApplicable(elements, otherElements, element)) {
			Boolean b = (Boolean) value;
			Rectangle rectangle = (Rectangle) element.getElement();
			// value must be a non-null Boolean, since it is unboxed here. Returning null when the
			// flag already matches means no no-op command is recorded.
			if (b != rectangle.isLeftBorderPainted())
				return new LeftBorderPaintedCommand(element, b.booleanValue());
		}

		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> elements, 
			List<ElementWrapper> otherElements,
			ElementWrapper element) {
		if (isApplicable(elements, otherElements, element))
			return ((Rectangle) element.getElement()).isLeftBorderPainted();
		
		return null;
	}
	
	@Override
	public void redo() {
		Rectangle rectangle = (Rectangle) element.getElement();
		// The old flag is captured on each redo, so undo restores the state seen just before the
		// latest redo; redo must therefore run before undo.
		originalLeftBorderPainted = rectangle.isLeftBorderPainted();
		rectangle.setLeftBorderPainted(newLeftBorderPainted);
		element.updateFromElement(rectangle);
		if (isEnabled())
			getCommandManager().fireEvent(
					new CommandEvent(this));
	}

	@Override
	public void undo() {
		Rectangle rectangle = (Rectangle) element.getElement();
		rectangle.setLeftBorderPainted(originalLeftBorderPainted);
		element.updateFromElement(rectangle);		
		if (isEnabled())
			getCommandManager().fireEvent(
					new CommandEvent(this));
	}

	@Override
	public String getCategory() {
		return "lines"; //$NON-NLS-1$
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> elements, 
			List<ElementWrapper> otherElements, 
			ElementWrapper element) {
		if (element != null 
				&& element.getElement() instanceof Rectangle) {
			return true;
		}
		return false;
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(element.getElement());
	}

}
