/*
 * Moves a set of rows one place down in a 2D table editor's model and moves them back on undo. The
 * constructor works out each row's destination index once, for example {2,5} becomes {3,6}. Redo
 * moves the original rows down and selects the destinations. Undo moves the destinations up and
 * selects the original rows. Each direction then updates the row header, rebuilds the selection,
 * commits the editor and fires a CommandEvent when enabled.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2D;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2DModel;

import java.util.Arrays;
import java.util.List;

import javax.swing.ListSelectionModel;

/**
 * MoveRowsDown command
 */
public class MoveRowsDownCommand extends TableCommand {
	private Table table;
	private int[] rows;
	/**
	 * Holds one entry per element of rows, in the same order, each one greater than its source.
	 */
	private int[] shiftedRows;
	private Table2D editor;

	/**
	 * Creates a <code>MoveRowsDownCommand</code>
	 * 
	 * @param editor
	 *            an {@link Table2D} instance
	 * @param rows
	 *            an array of rows indices to move down
	 */
	public MoveRowsDownCommand(Table2D editor, int[] rows) {
		this.editor = editor;
		this.table = editor.getTable();
		this.rows = rows;
		shiftedRows = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// This is computed once here, so the indices are fixed when the command is created.
			shiftedRows[i] = rows[i] + 1;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper element) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper element, Object value) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.table.move.row.down");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList((BaseElement) table, editor.getParentEditor()
				.getEditingElement().getElement());
	}

	@Override
	public boolean isEditorCommand() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void redo() {
		Table2DModel model = (Table2DModel) editor.getModel();
		model.moveRowsDown(rows);

		// The header is refreshed after the model reorder and before the selection is rebuilt.
		editor.updateRowHeader();
		ListSelectionModel selectionModel = editor.getSelectionModel();
		// Clearing first leaves only the moved rows selected. Each row is added as its own one-row
		// interval, so rows that are not adjacent, such as 3 and 6, stay separate.
		selectionModel.clearSelection();
		for (int i : shiftedRows) {
			selectionModel.addSelectionInterval(i, i);
		}
		editor.commitChanges();

		// Listeners are told on every enabled redo and undo.
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void undo() {
		Table2DModel model = (Table2DModel) editor.getModel();
		// inverted moveRowsDown method
		model.moveRowsUp(shiftedRows);

		editor.updateRowHeader();
		ListSelectionModel selectionModel = editor.getSelectionModel();
		selectionModel.clearSelection();
		for (int i : rows) {
			selectionModel.addSelectionInterval(i, i);
		}
		editor.commitChanges();

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
}
