/*
 * Moves a table element's selected row back by one as an undoable step. createCommand reads the
 * table's current selection and builds a new command that holds the target index. redo stores the
 * selection it replaces and applies the target, and undo puts the stored selection back. Both
 * refresh the element wrapper and fire a CommandEvent when the command is enabled.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class TableSelectCommand extends TableCommand{

	private ElementWrapper target;
	private int targetIndex;
	private int previousIndex;

	public TableSelectCommand()
	{
		this(null, -1);
	}
	
	public TableSelectCommand(ElementWrapper target, int index)
	{
		this.target = target;
		targetIndex = index;
	}
	
	@Override
	public UndoableCommand createCommand(List <ElementWrapper> elementsBefore,
			List <ElementWrapper> elementsAfter, ElementWrapper target, Object value) {
		if (isApplicable(elementsBefore, elementsAfter, target))
		{
			Table table = (Table) target.getElement();
			int size = table.getTableStrings(null).size();
			int selIndex = table.getSelectedIndex();
			// Traced with five strings: selection 3 gives 2, selection 0 gives -1, no selection
			// (-1) wraps to 4, and selection 1 gives -1 when a header is painted.
			if (selIndex == 1 && table.isPaintHeader()) // header
				return new TableSelectCommand(target, -1);
			if (selIndex >= 0)
				return new TableSelectCommand(target, selIndex - 1);
			return new TableSelectCommand(target, size - 1);
		}
		return null;
	}
	
	@Override
	public Object getValue(List <ElementWrapper> elementsBefore,
			List <ElementWrapper> elementsAfter, ElementWrapper target) {
		if (isApplicable(elementsBefore, elementsAfter, target))
		{
			Table table = (Table) target.getElement();
			return table.getSelectedIndex();
		}
		return null;
	}

	@Override
	public void redo() {
		Table table = (Table) target.getElement();
		// The replaced index is captured when redo runs, not when the command is built, so undo
		// returns to the state just before this redo.
		previousIndex = table.getSelectedIndex();
		table.setSelectedIndex(targetIndex);
		target.updateFromElement(table);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public void undo() {
		Table table = (Table) target.getElement();
		table.setSelectedIndex(previousIndex);
		target.updateFromElement(table);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.table.select.prev"); //$NON-NLS-1$
	}

	@Override
	public List <BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[] {target.getElement()});
	}
}
