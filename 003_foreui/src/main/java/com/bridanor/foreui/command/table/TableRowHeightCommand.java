/*
 * Changes the row height of one table element as an undoable step. An unbound instance acts as a
 * factory: getValue reads the current height, and createCommand returns a bound command only when
 * the requested height differs. redo records the old height before applying the new one, so undo
 * depends on redo having run first. Both refresh the wrapper from the table and notify the command
 * manager when enabled.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class TableRowHeightCommand extends TableCommand {
	private ElementWrapper table;
	private int previousHeight;
	private int newHeight;

	public TableRowHeightCommand() {
		this(null, -1);
	}

	public TableRowHeightCommand(ElementWrapper table, int newSize) {
		this.table = table;
		this.newHeight = newSize;
	}
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object value) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			// The value must be an Integer; unboxing a null value into the int would throw here.
			int newSize = (Integer)value;
			Table table = (Table)currentElement.getElement();
			// An unchanged height yields null, so asking for 20 on a table already at 20 records
			// nothing.
			if (newSize != table.getRowHeight()) {
				return new TableRowHeightCommand(currentElement, newSize);
			}
		}
		return null;
	}
	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			return ((Table)currentElement.getElement()).getRowHeight();
		}
		return null;
	}
	@Override
	public void redo() {
		Table table = (Table) this.table.getElement();
		// The old height is read at redo time rather than at construction, so undo restores
		// whatever the table had just before this redo.
		this.previousHeight = table.getRowHeight();
		table.setRowHeight(newHeight);
		this.table.updateFromElement(table);
		// notify the command manager, if needed
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
	@Override
	public void undo() {
		Table table = (Table) this.table.getElement();
		table.setRowHeight(previousHeight);
		this.table.updateFromElement(table);
		// notify the command manager, if needed
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.table.rowheight"); //$NON-NLS-1$
	}
	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(table.getElement());
	}
}
