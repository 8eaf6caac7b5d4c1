/*
 * Switches a table element's selection mode, an int code, as an undoable step. The no-argument
 * instance, holding no table and mode -1, serves only as a factory through getValue and
 * createCommand, which read the element passed in rather than the field. redo saves the current
 * mode before applying the new one, and undo restores it. Each refreshes the wrapper and notifies
 * the command manager when enabled.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class TableSelectModeCommand extends TableCommand {
	private ElementWrapper table;
	private int previousMode;
	private int newMode;

	public TableSelectModeCommand() {
		this(null, -1);
	}

	public TableSelectModeCommand(ElementWrapper table, int newMode) {
		this.table = table;
		this.newMode = newMode;
	}
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object value) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			int newMode = (Integer)value;
			Table table = (Table)currentElement.getElement();
			// Requesting the mode the table already has returns null, so no command is created.
			if (newMode != table.getSelectMode()) {
				return new TableSelectModeCommand(currentElement, newMode);
			}
		}
		return null;
	}
	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			return ((Table)currentElement.getElement()).getSelectMode();
		}
		return null;
	}
	@Override
	public void redo() {
		Table table = (Table) this.table.getElement();
		// The mode is captured during redo so that undo returns to the mode in effect just before
		// this redo, not the one at construction.
		this.previousMode = table.getSelectMode();
		table.setSelectMode(newMode);
		this.table.updateFromElement(table);
		// notify the command manager, if needed
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
	@Override
	public void undo() {
		Table table = (Table) this.table.getElement();
		table.setSelectMode(previousMode);
		this.table.updateFromElement(table);
		// notify the command manager, if needed
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.table.select.mode"); //$NON-NLS-1$
	}
	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(table.getElement());
	}
}
