package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2D;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2DModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.TableColumnModel;

/**
 * Command that delete columns from the array model 
 * of the table editor. 
 *
 */
public class DeleteColumnsCommand extends TableCommand {

	/**
	 * The table model.
	 */
	private Table table;

	/**
	 * The column indices.
	 */
	private int[] columnIndices;

	/**
	 * The table old text.
	 */
	private String originalText;

	/**
	 * The old column widths.
	 */
	private List<Integer> oldColumnWidths = new ArrayList<Integer>();

	/**
	 * The old row height.
	 */
	private List<Integer> oldRowHeights = new ArrayList<Integer>();

	/**
	 * The table2d.
	 */
	private Table2D tableView;

	/**
	 * Constructs a command with the specified parameters.
	 * 
	 * @param tableView the table view.
	 * @param columnIndices the column indices.
	 */
	public DeleteColumnsCommand(Table2D tableView, int[] columnIndices) {
		// The table and its text are captured now, not at redo, so undo restores the text as it
		// was when the command was built.
		this.tableView = tableView;
		this.table = tableView.getTable();
		this.originalText = table.getText();
		this.columnIndices = columnIndices;
	}

	/**
	 * Returns null.
	 */
	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> otherElements, ElementWrapper element) {
		return null;
	}

	/**
	 * Returns null.
	 */
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> otherElements, ElementWrapper element,
			Object value) {
		return null;
	}

	/**
	 * Returns the description.
	 */
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.table.delete.column");
	}

	/**
	 * Returns a list with the table and its parent element.
	 */
	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[]{table, tableView.getParentEditor()
		        .getEditingElement().getElement()});
	}

	/**
	 * Returns true.
	 */
	@Override
	public boolean isEditorCommand() {
		return true;
	}

	/**
	 * Redo this command.
	 */
	@Override
	public void redo() {
		Table2DModel model = (Table2DModel)tableView.getModel();
		
		TableColumnModel columnModel = tableView.getColumnModel();

		// Widths and row heights are recorded before the delete so they can be reapplied
		// afterwards and again on undo.
		for(int i=0; i<tableView.getColumnCount(); i++) {
			oldColumnWidths.add(columnModel.getColumn(i).getWidth());
		}

		for(int i=0; i<tableView.getRowCount(); i++) {
			oldRowHeights.add(table.getRealRowHeight(i));
		}
		// The model change runs while holding the view's monitor, the same lock undo takes when
		// reinserting.
		synchronized (tableView) {
			model.deleteColumns(columnIndices);	
		}

		// Columns listed in columnIndices are skipped; the others get back their recorded widths.
		for(int i=0, j=0; i<oldColumnWidths.size() && j<tableView.getColumnCount(); i++) {
			if(!StyleUtils.containsInt(columnIndices, i)) {
				tableView.getColumnModel().getColumn(j++).setPreferredWidth(oldColumnWidths.get(i));
			}
		}

		// Deleting columns keeps the row count, so each row gets back its recorded height.
		for(int i=0; i<tableView.getRowCount(); i++) {
			tableView.setRowHeight(i, oldRowHeights.get(i));
		}
		tableView.commitChanges();
		
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	/**
	 * Undo this command.
	 */
	@Override
	public void undo() {
		
		Table2DModel model = (Table2DModel)tableView.getModel();
		synchronized (tableView) {
			// Indices are applied in array order, each against the table as already grown by the
			// earlier insertions.
			for(int i=0; i<columnIndices.length; i++) {
				model.insertColumn(columnIndices[i]);
			}
		}
		// Reinserted columns come back empty; restoring the saved text brings back their contents.
		table.setText(originalText);
		// Widths are restored by position from the list recorded in redo.
		for(int i=0; i<tableView.getColumnCount(); i++) {
			tableView.getColumnModel().getColumn(i).setPreferredWidth(oldColumnWidths.get(i));
		}
		for(int i=0; i<tableView.getRowCount(); i++) {
			tableView.setRowHeight(i, oldRowHeights.get(i));
		}
		tableView.commitChanges();
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

}
