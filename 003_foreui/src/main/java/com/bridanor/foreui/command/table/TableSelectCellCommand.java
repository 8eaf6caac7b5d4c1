/*
 * Moves a table element's selected cell as an undoable step, keeping the row as an index and the
 * column separately. The unbound instance from the no-argument constructor acts as a factory:
 * getValue reports the selection as a Dimension, and createCommand turns such a Dimension into a
 * bound command. redo saves both old coordinates before setting the new ones, and undo puts them
 * back. Each then refreshes the wrapper and notifies the command manager when enabled.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

public class TableSelectCellCommand extends TableCommand {
	private ElementWrapper table;
	private int previousIndex;
	private int previousColumn;
	private int newIndex;
	private int newColumn;

	public TableSelectCellCommand() {
		this(null, -1, -1);
	}

	public TableSelectCellCommand(ElementWrapper table, int newIndex, int newColumn) {
		this.table = table;
		this.newIndex = newIndex;
		this.newColumn = newColumn;
	}
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper currentElement, Object value) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			Dimension newSelection = (Dimension)value;
			// Height becomes the row and width the column, so Dimension(2, 5) selects row 5,
			// column 2. No comparison with the current selection is made, so choosing the cell
			// already selected still yields a command.
			return new TableSelectCellCommand(currentElement, newSelection.height, newSelection.width);
		}
		return null;
	}
	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			// width is the column and height the row, as createCommand reads them
			return new Dimension(((Table)currentElement.getElement()).getSelectedColumn(),
					((Table)currentElement.getElement()).getSelectedIndex());
		}
		return null;
	}
	@Override
	public void redo() {
		Table table = (Table) this.table.getElement();
		// Both old coordinates are saved before either is changed, so undo can restore the exact
		// prior cell.
		this.previousIndex = table.getSelectedIndex();
		this.previousColumn = table.getSelectedColumn();
		table.setSelectedIndex(newIndex);
		table.setSelectedColumn(newColumn);
		this.table.updateFromElement(table);
		// notify the command manager, if needed
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
	@Override
	public void undo() {
		Table table = (Table) this.table.getElement();
		table.setSelectedIndex(previousIndex);
		table.setSelectedColumn(previousColumn);
		this.table.updateFromElement(table);
		// notify the command manager, if needed
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.table.select.cell"); //$NON-NLS-1$
	}
	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(table.getElement());
	}
}
