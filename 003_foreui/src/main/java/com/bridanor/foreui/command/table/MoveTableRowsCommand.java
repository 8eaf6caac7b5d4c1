/*
 * Undoable table-editor command that moves a set of selected rows up by one place in a Table2D
 * editor and keeps those rows selected afterwards. The constructor works out where each row will
 * land. Redo moves the rows up through the Table2DModel and selects the new positions. Undo moves
 * the rows back down and selects the original indexes again.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2D;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2DModel;

import java.util.Arrays;
import java.util.List;

import javax.swing.ListSelectionModel;

public class MoveTableRowsCommand extends TableCommand {

	private Table table;
	private int[] selectedRows;
	/**
	 * Positions the selected rows hold after moving up, each selected index minus one; for
	 * example, a selection of {2, 5} gives {1, 4}.
	 */
	private int[] rowIndexes;
	private Table2D editor;

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
		return null;
	}

	@Override
	public com.bridanor.foreui.command.UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object value) {
		return null;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.table.move.row.up"); //$NON-NLS-1$
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Lists the table together with the element that the parent editor is editing.
		return Arrays.asList((BaseElement) table, editor.getParentEditor().getEditingElement().getElement());
	}

	@Override
	public boolean isEditorCommand() {
		return true;
	}

	public MoveTableRowsCommand(Table2D editor, int[] selectedRows) {
		this.editor = editor;
		table = editor.getTable();
		this.selectedRows = selectedRows;
		rowIndexes = new int[selectedRows.length];
		for (int i = 0; i < selectedRows.length; i++) {
			rowIndexes[i] = selectedRows[i] - 1;
		}
	}

	@Override
	public void redo() {
		((Table2DModel) editor.getModel()).moveRowsUp(selectedRows);
		// The row header is refreshed right after the move so its labels match the new row order
		// before the selection is rebuilt.
		editor.updateRowHeader();
		ListSelectionModel selectionModel = editor.getSelectionModel();
		// The selection is cleared first so only the moved rows end up selected. Each row is added
		// as its own one-row interval because the indexes need not be contiguous.
		selectionModel.clearSelection();
		for (int i : rowIndexes) {
			selectionModel.addSelectionInterval(i, i);
		}
		editor.commitChanges();
		// The event is fired only when the command is enabled, and only after the editor has
		// committed the change.
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		((Table2DModel) editor.getModel()).moveRowsDown(rowIndexes);
		editor.updateRowHeader();
		ListSelectionModel selectionModel = editor.getSelectionModel();
		selectionModel.clearSelection();
		for (int i : selectedRows) {
			selectionModel.addSelectionInterval(i, i);
		}
		editor.commitChanges();
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

}
