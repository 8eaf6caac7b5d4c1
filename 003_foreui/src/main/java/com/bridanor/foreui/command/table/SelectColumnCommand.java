/*
 * Changes which column of a table is selected, as an undoable command. Redo saves the table's
 * current selected column, sets the new one and refreshes the wrapper from the element, and undo
 * puts the saved column back. Both directions notify the command manager.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SelectColumnCommand extends TableCommand {

	private ElementWrapper wrapper;
	private int previousColumn;
	private int newColumn;

	public SelectColumnCommand() {
		// No wrapper and a column of -1; only createCommand and getValue, which take the target as
		// an argument, can run on this instance.
		this(null, -1);
	}

	public SelectColumnCommand(ElementWrapper wrapper, int newColumn) {
		this.wrapper = wrapper;
		this.newColumn = newColumn;
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> plotWrappers,
			ElementWrapper target, Object value) {
		if (isApplicable(allElements, plotWrappers, target)) {
			// There is no check against the current column, so choosing the column that is already
			// selected still yields a command; the value must be an Integer.
			return new SelectColumnCommand(target, (Integer) value);
		}
		else {
			return null;
		}
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> plotWrappers,
			ElementWrapper target) {
		if (isApplicable(allElements, plotWrappers, target)) {
			return ((Table) target.getElement()).getSelectedColumn();
		}
		else {
			return null;
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.table.select.column"); //$NON-NLS-1$
	}

	@Override
	public void redo() {
		Table table = (Table) wrapper.getElement();
		// Read at redo rather than at construction, so undo returns to the selection that held
		// when the step was last applied.
		previousColumn = table.getSelectedColumn();
		table.setSelectedColumn(newColumn);
		wrapper.updateFromElement(table);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		Table table = (Table) wrapper.getElement();
		table.setSelectedColumn(previousColumn);
		wrapper.updateFromElement(table);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[] { wrapper.getElement() });
	}

}
