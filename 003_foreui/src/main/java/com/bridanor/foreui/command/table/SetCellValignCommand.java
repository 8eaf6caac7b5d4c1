package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2D;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2DModel;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Command that sets the cells vertical alignment. 
 *
 */
public class SetCellValignCommand extends TableCommand {

	/**
	 * The command cells.
	 */
	private List<Point> cells; 

	/**
	 * The old valign.
	 */
	private List<Integer> oldValigns;

	/**
	 * The TableView.
	 */
	private Table2D tableView;

	/**
	 * The valign to set.
	 */
	private Integer valign;

	/**
	 * Constructs a SetCellValignCommand with the specified parameters.
	 * 
	 * @param tableView the table view.
	 * @param cells the table cells. 
	 * @param valign the new alignment.
	 */
	public SetCellValignCommand(Table2D tableView, List<Point> cells, Integer valign) {
		// The list is stored as given; undo relies on its order and size matching oldValigns.
		this.tableView = tableView; 
		this.cells = cells;
		this.valign = valign;

		// Old alignments are captured at construction, parallel to cells by index, so undo can
		// pair each cell with its own value.
		oldValigns = new ArrayList<Integer>();
		List<List<Table.TableCellFormat>> cellFormats = tableView.getTable().getCellFormats();
		for(Point point : cells) {
			// Cell formats are row-major: point.y is the row and point.x the column.
			Table.TableCellFormat cellFormat = cellFormats.get(point.y).get(point.x);
			oldValigns.add(cellFormat.valign);
		}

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
		return resourceBundle.getString("command.table.set.cell.valign");
	}

	/**
	 * Returns a list with the table and its parent element.
	 */
	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[]{tableView.getTable(), tableView.getParentEditor()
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
		Table2DModel tableModel = (Table2DModel)tableView.getModel();
		for(Point p: cells) {
			// Every cell gets the same alignment; the model takes the row first, then the column.
			tableModel.setCellsVerticalAlignment(p.y, p.x, valign);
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
		Table2DModel tableModel = (Table2DModel)tableView.getModel();
		int size = cells.size();
		// Walks by index rather than by element so each cell is paired with the alignment saved
		// for it.
		for(int i=0; i<size; i++) {
			Point point = cells.get(i);
			tableModel.setCellsVerticalAlignment(point.y, point.x, oldValigns.get(i));
		}
		tableView.commitChanges();
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}		
	}

}
