/*
 * Inserts a column into an editor's table as an undoable step while keeping the on-screen sizes of
 * the existing columns and rows. redo records the current column widths and row heights, inserts
 * the column through the Table2DModel, gives it a width of 50, reapplies all sizes, selects the
 * new column and commits. undo deletes the column at the same index, drops its width entry,
 * reapplies the sizes and reselects the columns that were selected before. Both paths end by
 * firing a CommandEvent when the command is enabled.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2D;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2DModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableAddColumnCommand extends TableCommand{
	private Table table;
	/**
	 * Position of the new column; undo deletes the column at this same index.
	 */
	private int columnIndex;
	/**
	 * Columns that were selected before the insert; undo selects them again.
	 */
	private int[] selectedColumns;
	private Table2D tableView;
	/**
	 * Widths and heights recorded by redo and reused by undo; the width list also gains an entry
	 * at columnIndex for the new column.
	 */
	private List<Integer> columnWidths = new ArrayList<Integer>();
	private List<Integer> rowHeights = new ArrayList<Integer>();
	
	public TableAddColumnCommand(Table2D tableView, int columnIndex, int[] selectedColumns)
	{
		this.tableView = tableView;
		this.table = tableView.getTable();
		this.columnIndex = columnIndex;
		this.selectedColumns = selectedColumns;
	}
	
	/**
	 * Returns null, as does createCommand below; all of this command's state comes from its
	 * constructor.
	 */
	@Override
	public Object getValue(List<ElementWrapper> elementsBefore,
			List<ElementWrapper> elementsAfter, ElementWrapper target) {
		return null;
	}

	@Override
	public UndoableCommand createCommand(
			List<ElementWrapper> elementsBefore,
			List<ElementWrapper> elementsAfter, ElementWrapper target,
			Object value) {
		return null;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.table.add.column"); //$NON-NLS-1$
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Reports both the table and the element open in the parent editor as changed.
		return Arrays.asList(new BaseElement[] {table, tableView.getParentEditor().getEditingElement().getElement()});
	}

	@Override
	public boolean isEditorCommand() {
		return true;
	}

	@Override
	public void redo() {
		Table2DModel tableModel = (Table2DModel)tableView.getModel();
		
		// Widths are read before the insert so that each existing column can get its size back
		// after the insert.
		for(int i = 0; i < tableModel.getColumnCount(); i++)
		{
			columnWidths.add(tableView.getColumnModel().getColumn(i).getWidth());
		}
		for(int i = 0; i < tableModel.getRowCount(); i++)
		{
			rowHeights.add(table.getRealRowHeight(i));
		}
		
		synchronized(this)
		{
			tableModel.insertColumn(columnIndex);
		}
		
		// Example: widths [80, 60, 70] with columnIndex 1 become [80, 50, 60, 70], so each list
		// entry again lines up with its column in the loop below.
		columnWidths.add(columnIndex, 50);
		
		for(int i = 0; i < tableModel.getColumnCount(); i++)
		{
			tableView.getColumnModel().getColumn(i).setPreferredWidth(columnWidths.get(i));
		}
		for(int i = 0; i < tableModel.getRowCount(); i++) {
			tableView.setRowHeight(i, rowHeights.get(i));
		}
		
		// Leaves only the new column selected before the change is committed to the table.
		tableView.selectColumn(columnIndex);
		tableView.commitChanges();
		
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		Table2DModel tableModel = (Table2DModel)tableView.getModel();
		synchronized(tableView) {
			tableModel.deleteColumns(new int[] {columnIndex});
		}
		// Removing the entry at columnIndex reverses the insert from redo, for example [80, 50,
		// 60, 70] back to [80, 60, 70].
		columnWidths.remove(columnIndex);
		for (int i = 0; i < tableView.getColumnCount(); i++) {
			tableView.getColumnModel().getColumn(i).setPreferredWidth(columnWidths.get(i));
		}
		for(int i = 0; i < tableView.getRowCount(); i++)
		{
			tableView.setRowHeight(i, rowHeights.get(i));
		}
		// Every row is selected first, and then each stored column is added, so the column
		// selection from before the insert comes back.
		tableView.getSelectionModel().setSelectionInterval(0, tableView.getRowCount() - 1);
		for (int i = 0; i < selectedColumns.length; i++)
		{
			int selColumn = selectedColumns[i];
			tableView.addColumnSelectionInterval(selColumn, selColumn);
		}
		tableView.getRowHeader().updateRowHeaders();
		tableView.commitChanges();
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
	
	

}
