/*
 * Sets or clears bold on a list of table cells inside an open table editor, with undo. The
 * constructor reads each cell's current flag into a list that lines up index for index with the
 * cells. Redo writes the one new value to every cell, and undo writes each saved value back to its
 * own cell. The flag is read and written only through isSet and set, so a subclass can reuse the
 * whole sequence for another format flag.
 */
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

public class SetCellBoldCommand extends TableCommand {

	private Table2D tableEditor;
	private List<Point> cells;
	private boolean bold;
	/**
	 * One entry per cell, in the same order as cells; a cell listed twice gets two entries.
	 */
	private List<Boolean> previousBold;

	public SetCellBoldCommand(Table2D tableEditor, List<Point> cells, boolean bold) {
		this.tableEditor = tableEditor;
		this.cells = cells;
		this.bold = bold;
		previousBold = new ArrayList<Boolean>();
		List<List<Table.TableCellFormat>> formats = tableEditor.getTable().getCellFormats();
		for (Point point : cells) {
			// Formats are indexed row first, so a Point with x 3 and y 1 reads row 1, column 3.
			Table.TableCellFormat format = formats.get(point.y).get(point.x);
			previousBold.add(isSet(format));
		}
	}

	/** The flag this command sets; TableItalicCommand sets italic through the same steps. */
	protected boolean isSet(Table.TableCellFormat format) {
		return format.bold;
	}

	/**
	 * Passes y as the row and x as the column, matching how the constructor reads the formats.
	 */
	protected void set(Table2DModel model, Point point, boolean value) {
		model.setCellsBold(point.y, point.x, value);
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
		return resourceBundle.getString("command.table.set.cell.bold"); //$NON-NLS-1$
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[] { tableEditor.getTable(),
				tableEditor.getParentEditor().getEditingElement().getElement() });
	}

	@Override
	public boolean isEditorCommand() {
		return true;
	}

	@Override
	public void redo() {
		Table2DModel model = (Table2DModel) tableEditor.getModel();
		for (Point point : cells) {
			set(model, point, bold);
		}
		tableEditor.commitChanges();
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		Table2DModel model = (Table2DModel) tableEditor.getModel();
		int n = cells.size();
		for (int i = 0; i < n; i++) {
			// Goes by index so each cell gets back its own saved flag rather than one shared
			// value.
			Point point = cells.get(i);
			set(model, point, previousBold.get(i));
		}
		tableEditor.commitChanges();
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

}
