/*
 * Removes a set of rows from a 2D table editor's model and puts them back on undo. The constructor
 * captures the table's text before anything changes. Redo deletes the rows, and undo inserts an
 * empty row at each stored index and then writes the captured text back. Both directions change
 * the model while holding the editor's monitor, commit the editor, and fire a CommandEvent when
 * enabled. getValue and createCommand return null, so the property path gets no value and no
 * command from this class.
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

/**
 * DeleteRows command
 */
public class DeleteRowsCommand extends TableCommand {
	private Table table;
	/**
	 * Holds the caller's array itself, not a copy. Undo inserts at each index in array order: for
	 * {1,3} on rows 0..4, it inserts at 1 and then at 3, which puts both rows back in place
	 * because the array is ascending.
	 */
	private int[] rows;
	/**
	 * Read in the constructor, before any redo, so undo restores the text as it was when the
	 * command was built.
	 */
	private String originalText;
	private Table2D editor;

	/**
	 * Creates a <code>DeleteRowsCommand</code>
	 * 
	 * @param editor
	 *            an {@link Table2D} instance
	 * @param rows
	 *            an array of rows indices to delete
	 */
	public DeleteRowsCommand(Table2D editor, int[] rows) {
		this.editor = editor;
		this.table = editor.getTable();
		this.originalText = table.getText();
		this.rows = rows;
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
		return resourceBundle.getString("command.table.delete.row");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// The second element is read from the parent editor when this is called, not when the
		// command is built.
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
		// The model change is made under the editor's lock, and commitChanges runs after the lock
		// is released.
		synchronized (editor) {
			model.deleteRows(rows);
		}
		editor.commitChanges();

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
		synchronized (editor) {
			// inverted deleteRows method
			for (int i = 0; i < rows.length; i++) {
				model.insertRow(rows[i]);
			}
		}
		// Runs after all rows are back in place, so the reinserted empty rows get their content
		// from the saved text.
		table.setText(originalText);
		editor.commitChanges();

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
}
