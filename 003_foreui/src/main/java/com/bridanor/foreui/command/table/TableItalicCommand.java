/*
 * Reuses the flow of the bold command and swaps in the italic field of a cell format and the
 * model's italic setter.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2D;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2DModel;

import java.awt.Point;
import java.util.List;

/**
 * Undoable change of the italic flag on a list of table cells, by the steps of SetCellBoldCommand.
 */
public class TableItalicCommand extends SetCellBoldCommand {

	public TableItalicCommand(Table2D tableEditor, List<Point> cells, boolean italic) {
		super(tableEditor, cells, italic);
	}

	@Override
	protected boolean isSet(Table.TableCellFormat format) {
		// Only this flag read and the setter below differ from the inherited steps.
		return format.italic;
	}

	@Override
	protected void set(Table2DModel model, Point point, boolean value) {
		model.setCellsItalic(point.y, point.x, value);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.table.set.cell.italic"); //$NON-NLS-1$
	}
}
