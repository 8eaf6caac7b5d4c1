/*
 * Changes the text color of a set of table cells as an undoable step. The constructor reads each
 * listed cell's current color from the table's cell formats. redo writes the new color to every
 * listed cell through the Table2DModel, and undo writes the recorded colors back. Each path then
 * commits the table and fires a CommandEvent when the command is enabled.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2D;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2DModel;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableChangeCellTextColorCommand extends TableCommand{
	
	private Table2D tableView;
	/**
	 * Each Point holds a column in x and a row in y.
	 */
	private List<Point> points;
	private java.awt.Color color;
	/**
	 * Parallel to points: entry i is the color that cell i had when the command was built, not
	 * when redo last ran.
	 */
	private List<Color> previousColors;
	
	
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
		return resourceBundle.getString("command.table.change.cell.text.color"); //$NON-NLS-1$
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[] {tableView.getTable(), tableView.getParentEditor().getEditingElement().getElement()});
	}
	
	@Override
	public boolean isEditorCommand() {
		return true;
	}
	
	
	public TableChangeCellTextColorCommand(Table2D tableView, List<Point> points, java.awt.Color color) {
		this.tableView = tableView;
		this.points = points;
		this.color = color;
		previousColors = new ArrayList<Color>();
		// Formats are indexed by row first, so a point with x=2, y=0 reads row 0, column 2.
		List <List <Table.TableCellFormat>> oldFormats = tableView.getTable().getCellFormats();
		for (Point point: points) {
			Table.TableCellFormat format = oldFormats.get(point.y).get(point.x);
			previousColors.add(format.color);
		}
	}
	
	
	@Override
	public void redo() {
		Table2DModel tableModel = (Table2DModel)tableView.getModel();
		
		for(Point point : points) {
			// The model takes its arguments as row, then column.
			tableModel.setCellsTextColor(point.y, point.x, color);
		}
		
		tableView.commitChanges();
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
		
	}
	@Override
	public void undo() {
		Table2DModel tableModel = (Table2DModel)tableView.getModel();
		
		int size = points.size();
		// Walks by index so that each point gets back the color stored at the same position in
		// previousColors.
		for(int i = 0; i < size; i++)
		{
			Point point = points.get(i);
			tableModel.setCellsTextColor(point.y, point.x, previousColors.get(i));
		}
		
		tableView.commitChanges();
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
		
	}
	
}
