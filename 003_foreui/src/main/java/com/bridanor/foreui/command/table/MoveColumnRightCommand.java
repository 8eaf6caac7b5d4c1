/*
 * Moves a set of table columns one place to the right inside an open table editor, as an undoable
 * step. The constructor works out where each column will land, so redo moves the original indices
 * and then selects the shifted ones, while undo moves the shifted indices back left and reselects
 * the originals. Both directions recompute row and column sizes, reinstall the header, commit the
 * editor and notify the command manager.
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

public class MoveColumnRightCommand extends TableCommand {

	private Table table;
	/**
	 * Indices as the caller gave them before the move; undo reselects exactly these.
	 */
	private int[] columns;
	/**
	 * Each entry is the matching column plus one, e.g. {2, 5} becomes {3, 6}: the places the
	 * columns hold after redo.
	 */
	private int[] shiftedColumns;
	private Table2D tableEditor;

	public MoveColumnRightCommand(Table2D tableEditor, int[] columns) {
		this.tableEditor = tableEditor;
		table = tableEditor.getTable();
		this.columns = columns;
		shiftedColumns = new int[columns.length];
		for (int i = 0; i < columns.length; i++) {
			shiftedColumns[i] = columns[i] + 1;
		}
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> plotWrappers,
			ElementWrapper target) {
		return null;
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> plotWrappers,
			ElementWrapper target, Object value) {
		return null;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.table.move.column.right"); //$NON-NLS-1$
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Lists both the table and the element the parent editor is editing.
		return Arrays.asList(new BaseElement[] { table,
				tableEditor.getParentEditor().getEditingElement().getElement() });
	}

	@Override
	public boolean isEditorCommand() {
		return true;
	}

	@Override
	public void redo() {
		Table2DModel model = (Table2DModel) tableEditor.getModel();
		model.moveColsRight(columns);
		table.calculateRowColSizes();
		tableEditor.installHeader();
		ListSelectionModel selectionMode = tableEditor.getColumnModel().getSelectionModel();
		selectionMode.clearSelection();
		// Selection is rebuilt one column at a time, so a set with gaps such as {3, 6} stays two
		// separate one-column intervals.
		for (int c : shiftedColumns) {
			selectionMode.addSelectionInterval(c, c);
		}
		tableEditor.commitChanges();
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		Table2DModel model = (Table2DModel) tableEditor.getModel();
		// Passes the shifted indices, the places the columns reached after redo, so moving them
		// left returns each one to its original index.
		model.moveColsLeft(shiftedColumns);
		table.calculateRowColSizes();
		tableEditor.installHeader();
		ListSelectionModel selectionMode = tableEditor.getColumnModel().getSelectionModel();
		selectionMode.clearSelection();
		for (int c : columns) {
			selectionMode.addSelectionInterval(c, c);
		}
		tableEditor.commitChanges();
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

}
