/*
 * Undoable editor command that sets or clears underline on a group of cells in a table edited
 * through a Table2D. createCommand and getValue return null, so callers construct it directly,
 * passing cells as Points whose x is the column and y the row. The constructor snapshots each
 * cell's current underline in point order. redo applies the one new value to every point through
 * the editor's model. undo replays the snapshot. Both then commit the editor once and fire a
 * CommandEvent when enabled.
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

public class SetCellUnderlineCommand extends TableCommand {
    private Table2D editor;

    private List<Point> points;

    private List<Boolean> previousUnderlines;
    private boolean underline;

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
            ElementWrapper parent, Object value) {
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
            ElementWrapper parent) {
        return null;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.table.set.cell.underline");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList((BaseElement) editor.getTable(), editor.getParentEditor()
                .getEditingElement().getElement());
    }

    @Override
    public boolean isEditorCommand() {
        return true;
    }

    public SetCellUnderlineCommand(Table2D editor, List<Point> points, boolean underline) {
        this.editor = editor;
        this.points = points;
        this.underline = underline;

        // Snapshots are taken here, so the command must be built before the model changes. With
        // points (2,1) and (0,3), previousUnderlines holds the flag of row 1 column 2, then that
        // of row 3 column 0.
        previousUnderlines = new ArrayList<Boolean>();
        List<List<Table.TableCellFormat>> cellFormats = editor.getTable().getCellFormats();
        for (Point p : points) {
            Table.TableCellFormat cellFormat = cellFormats.get(p.y).get(p.x);
            previousUnderlines.add(cellFormat.underline);
        }
    }

    @Override
    public void redo() {
        Table2DModel model = (Table2DModel) editor.getModel();
        for (Point p : points) {
            // setCellsUnderline takes the row first, hence p.y before p.x.
            model.setCellsUnderline(p.y, p.x, underline);
        }
        // Called once after all cells are set, not once per cell.
        editor.commitChanges();

        if (isEnabled()) {
            getCommandManager().fireEvent(
                    new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Table2DModel model = (Table2DModel) editor.getModel();
        // Index i pairs each point with the flag captured for it in the constructor. points and
        // previousUnderlines must therefore keep the same order and length, so the caller should
        // not change the list after construction.
        for (int i = 0, cnt = points.size(); i < cnt; i++) {
            Point p = points.get(i);
            model.setCellsUnderline(p.y, p.x, previousUnderlines.get(i));
        }
        editor.commitChanges();
        if (isEnabled()) {
            getCommandManager().fireEvent(
                    new CommandEvent(this));
        }
    }

}
