/*
 * Undoable command that sets one font name on a list of table cells and can put each cell's
 * earlier font name back. At construction it reads every listed cell's current font name from the
 * table formats. Redo pushes the new name through the Table2DModel, and undo restores the saved
 * names by position. Each direction then commits the editor and fires a command event if the
 * command is enabled.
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

public class SetCellFontNameCommand extends TableCommand {

	private Table2D editor;
	private List<Point> cells;
	private String newFontName;
	/**
	 * Font names captured in the constructor, matched to cells by index.
	 */
	private List<String> oldFontNames;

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
		return resourceBundle.getString("command.table.change.cell.font.name"); //$NON-NLS-1$
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList((BaseElement) editor.getTable(), editor.getParentEditor().getEditingElement().getElement());
	}

	@Override
	public boolean isEditorCommand() {
		return true;
	}

	public SetCellFontNameCommand(Table2D editor, List<Point> cells, String newFontName) {
		this.editor = editor;
		this.cells = cells;
		this.newFontName = newFontName;
		oldFontNames = new ArrayList<String>();
		List<List<Table.TableCellFormat>> formats = editor.getTable().getCellFormats();
		for (Point point : cells) {
			// The lookup is by row (point.y), then column (point.x), matching how the table stores
			// its formats.
			Table.TableCellFormat cell = formats.get(point.y).get(point.x);
			oldFontNames.add(cell.fontName);
		}
	}

	@Override
	public void redo() {
		Table2DModel model = (Table2DModel) editor.getModel();
		for (Point point : cells) {
			model.setCellsFontName(point.y, point.x, newFontName);
		}
		// The edits are committed only after every cell has been updated, so all cells change as
		// one step.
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
			// The index i links each cell to the font name it held before redo ran.
			model.setCellsFontName(point.y, point.x, oldFontNames.get(i));
		}
		editor.commitChanges();
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
}
