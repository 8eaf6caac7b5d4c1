/*
 * Undoable command that gives a list of table cells a single font size and can restore each cell's
 * previous size. The constructor saves the current size of every listed cell, taken from the
 * table's row-then-column format grid. Redo sets the new size on each cell through the
 * Table2DModel. Undo puts back the saved sizes in list order, then commits the editor and notifies
 * the command manager when enabled.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2D;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2DModel;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetCellFontSizeCommand extends TableCommand {

	private Table2D editor;
	private List<Point> cells;
	private Float newFontSize;
	/**
	 * Earlier sizes, kept parallel to cells so entry i belongs to cells.get(i).
	 */
	private List<Float> oldFontSizes;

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
		return resourceBundle.getString("command.table.change.cell.text.size"); //$NON-NLS-1$
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList((BaseElement) editor.getTable(), editor.getParentEditor().getEditingElement().getElement());
	}

	@Override
	public boolean isEditorCommand() {
		return true;
	}

	public SetCellFontSizeCommand(Table2D editor, List<Point> cells, Float newFontSize) {
		this.editor = editor;
		this.cells = cells;
		this.newFontSize = newFontSize;
		oldFontSizes = new ArrayList<Float>();
		List<List<Table.TableCellFormat>> formats = editor.getTable().getCellFormats();
		for (Point point : cells) {
			// For example, a Point with x=0 and y=2 reads the format in row 2, column 0.
			Table.TableCellFormat cell = formats.get(point.y).get(point.x);
			oldFontSizes.add(cell.fontSize);
		}
	}

	@Override
	public void redo() {
		Table2DModel model = (Table2DModel) editor.getModel();
		for (Point point : cells) {
			// The same newFontSize object is applied to every listed cell.
			model.setCellsFontSize(point.y, point.x, newFontSize);
		}
		editor.commitChanges();
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		Table2DModel model = (Table2DModel) editor.getModel();
		for (int i = 0, n = cells.size(); i < n; i++) {
			Point point = cells.get(i);
			// Each cell gets back its own saved size, so cells that had different sizes before
			// redo get those sizes back.
			model.setCellsFontSize(point.y, point.x, oldFontSizes.get(i));
		}
		editor.commitChanges();
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
}
