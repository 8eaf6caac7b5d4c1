/*
 * Changes the drawing style of one selected cursor as an undoable command, and also serves the
 * option picker by reporting the current style and building such commands. The option picker
 * counts from zero while the cursor stores style indices from one, so getValue and createCommand
 * shift by one in opposite directions. The no-argument instance has a null target, so only its
 * option-source methods can run. redo must run before undo, since redo records the style that undo
 * puts back.
 */
package com.bridanor.foreui.command.cursor;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Cursor;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class CursorStyleCommand extends AbstractCommand implements OptionSource {

	/**
	 * Set by redo from the cursor's style just before the change, so undo restores the style held
	 * at the last redo.
	 */
	private int previousStyleIndex;
	private int newStyleIndex;
	private ElementWrapper target;

	public CursorStyleCommand() {
		this(null, -1);
	};

	public CursorStyleCommand(ElementWrapper target, int newStyleIndex) {

		this.target = target;
		this.newStyleIndex = newStyleIndex;
	}

	@Override
	public String getCategory() {
		return "cursor";
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper primarySelectElement) {
		if (primarySelectElement != null && primarySelectElement.getElement() instanceof Cursor)
			return true;
		return false;
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper primarySelectElement, Object value) {

		// option values start at zero, style indices at one
		if (isApplicable(allElements, selectedElements, primarySelectElement))
			return new CursorStyleCommand(primarySelectElement, ((Integer) value) + 1);
		else
			return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper primarySelectElement) {
		if (isApplicable(allElements, selectedElements, primarySelectElement)) {
			// Style index 3 is reported as option 2, the reverse of the shift in createCommand.
			return ((Cursor) primarySelectElement.getElement()).getStyleIndex() - 1;
		} else
			return null;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.cursor.style");
	}

	@Override
	public void redo() {
		Cursor cursor = (Cursor) target.getElement();
		previousStyleIndex = cursor.getStyleIndex();
		cursor.setStyleIndex(newStyleIndex);
		// The wrapper is refreshed from the changed cursor so that what is drawn matches the
		// model.
		target.updateFromElement(cursor);
		// The command manager hears of the change only while this command is enabled; otherwise
		// the cursor still changes, but no event is fired.
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public void undo() {
		Cursor cursor = (Cursor) target.getElement();
		cursor.setStyleIndex(previousStyleIndex);
		target.updateFromElement(cursor);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Only the target's element is affected.
		return Arrays.asList(new BaseElement[] { target.getElement() });
	}

}
