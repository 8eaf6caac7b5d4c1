/*
 * Undoable command that applies one alignment value to a list of table cells and can restore each
 * cell's previous alignment. The constructor records the current alignments from the table's cell
 * formats. Redo then sends the new value through the Table2DModel for every cell. Undo writes the
 * recorded values back in the same order, and both directions commit the editor and notify the
 * command manager when the command is enabled.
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

public class SetCellAlignCommand extends TableCommand {

	private Table2D editor;
	private List<Point> cells;
	private Integer newAlign;
	/**
	 * Earlier alignments, one per entry in cells and in the same order, so undo can match them by
	 * index.
	 */
	private List<Integer> oldAligns;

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
		return resourceBundle.getString("command.table.set.cell.align"); //$NON-NLS-1$
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList((BaseElement) editor.getTable(), editor.getParentEditor().getEditingElement().getElement());
	}

	@Override
	public boolean isEditorCommand() {
		return true;
	}

	public SetCellAlignCommand(Table2D editor, List<Point> cells, Integer newAlign) {
		this.editor = editor;
		this.cells = cells;
		this.newAlign = newAlign;
		oldAligns = new ArrayList<Integer>();
		List<List<Table.TableCellFormat>> formats = editor.getTable().getCellFormats();
		for (Point point : cells) {
			// Formats are indexed by row first, so a Point's y picks the row and its x the column;
			// for example, (x=3, y=1) reads row 1, column 3.
			Table.TableCellFormat cell = formats.get(point.y).get(point.x);
			oldAligns.add(cell.align);
		}
	}

	@Override
	public void redo() {
		Table2DModel model = (Table2DModel) editor.getModel();
		for (Point point : cells) {
			model.setCellsAlignment(point.y, point.x, newAlign);
		}
		editor.commitChanges();
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		Table2DModel model = (Table2DModel) editor.getModel();
		// The loop walks by index so each cell gets back its own recorded value. The cells list
		// must keep the same entries and order from construction until undo, or values land on the
		// wrong cells.
		for (int i = 0, n = cells.size(); i < n; i++) {
			Point point = cells.get(i);
			model.setCellsAlignment(point.y, point.x, oldAligns.get(i));
		}
		editor.commitChanges();
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
}
