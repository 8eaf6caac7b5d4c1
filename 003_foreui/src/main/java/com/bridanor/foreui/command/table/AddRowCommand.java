/*
 * Inserts one row into a table editor's model at a fixed index and removes it again, as an
 * undoable editor command. The constructor captures the view, its table element, the insert index
 * and the rows selected before the insert. redo inserts the row while holding the view's lock,
 * selects it, refreshes the row headers and commits. undo deletes the same index, re-adds each
 * saved selection row, then refreshes and commits the same way. Both fire a command event only
 * while the command is enabled.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2D;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2DModel;

import java.util.Arrays;
import java.util.List;

public class AddRowCommand extends TableCommand {
    /**
     * Read from the view once, at construction, rather than on each call.
     */
    private Table tableElement;

    private int rowIndex;

    /**
     * These are the rows that were selected before the insert. undo deletes the inserted row
     * before re-adding them, so the saved indexes again point at the original rows.
     */
    private int[] rowIndexes;

    private Table2D tableView;

    public AddRowCommand(Table2D tableView, int rowIndex, int[] rowIndexes) {
        this.tableView = tableView;
        this.tableElement = tableView.getTable();
        this.rowIndex = rowIndex;
        this.rowIndexes = rowIndexes;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
            ElementWrapper target) {
        // Returns null, so this command offers no current value. Each instance carries its own
        // view and indexes from the constructor.
        return null;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
            ElementWrapper target, Object value) {
        return null;
    }

    @Override
    public String getDescription() {
        return this.resourceBundle.getString("command.table.add.row");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Reports both the table and the element being edited by the view's parent editor.
        return Arrays.asList(new BaseElement[] { this.tableElement, this.tableView.getParentEditor().getEditingElement().getElement() });
    }

    @Override
    public boolean isEditorCommand() {
        return true;
    }

    @Override
    public void redo() {
        Table2DModel model = (Table2DModel)this.tableView.getModel();
        // Only the model change runs under the view's monitor; selection and header updates follow
        // after the lock is released.
        synchronized (this.tableView) {
            model.insertRow(this.rowIndex);
        }
        // Selects the new row at rowIndex; for example, an insert at 2 leaves row 2 selected.
        this.tableView.selectRow(this.rowIndex);
        // Headers are refreshed to the new row count before the change is committed.
        this.tableView.getRowHeader().updateRowHeaders();
        this.tableView.commitChanges();
        if (isEnabled())
            getCommandManager().fireEvent(new CommandEvent(this));
    }

    @Override
    public void undo() {
        Table2DModel model = (Table2DModel)this.tableView.getModel();
        synchronized (this.tableView) {
            // Deletes exactly the index that redo inserted at.
            model.deleteRows(new int[] { this.rowIndex });
        }
        // restore the row selection from before the insert
        for (int i = 0; i < this.rowIndexes.length; i++) {
            int row = this.rowIndexes[i];
            // Each saved row is added as its own one-row interval, so a non-contiguous selection
            // such as {1, 4} comes back as rows 1 and 4 only.
            this.tableView.addRowSelectionInterval(row, row);
        }
        this.tableView.getRowHeader().updateRowHeaders();
        this.tableView.commitChanges();
        if (isEnabled())
            getCommandManager().fireEvent(new CommandEvent(this));
    }
}
