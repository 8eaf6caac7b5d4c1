/*
 * Deletes a set of rows from a table editor's model and restores them. The table's text is
 * captured when the command is built. Applying deletes the given rows and commits the editor,
 * while reverting inserts a row at each saved index and sets the captured text back before
 * committing. Its factory and query methods return null, so instances are made directly from an
 * editor and row indexes.
 */
package com.bridanor.foreui.command.interface_;

import com.bridanor.foreui.A.K;
import com.bridanor.foreui.command.E;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2D;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2DModel;

import java.util.Arrays;
import java.util.List;

public class DeleteRowCommand extends Z {

    private Table2D tableEditor;
    private Table table;
    private String originalText;
    private int[] rowIndexes;

    /**
     * The table and its text are taken from the editor at construction, so the saved text is the
     * state before the deletion.
     */
    public DeleteRowCommand(Table2D tableEditor, int[] rowIndexes) {
        this.tableEditor = tableEditor;
        this.table = tableEditor.getTable();
        originalText = table.getText();
        this.rowIndexes = rowIndexes;
    }

    @Override
    public E o00000(List<com.bridanor.foreui.widget.plot_area.B> originSelected,
                                    List<com.bridanor.foreui.widget.plot_area.B> selected,
                                    com.bridanor.foreui.widget.plot_area.B hovered,
                                    Object arg) {
        return null;
    }

    @Override
    public Object new__3(List<com.bridanor.foreui.widget.plot_area.B> originSelected,
                                    List<com.bridanor.foreui.widget.plot_area.B> selected,
                                    com.bridanor.foreui.widget.plot_area.B hovered) {
        return null;
    }

    @Override
    public String Ø00000() {
        return ô00000.getString("command.table.delete.row");
    }

    @Override
    public List<BaseElement> ô00000() {
        // Reports both the table and the element obtained from the parent editor's editing
        // element.
        return Arrays.<BaseElement>asList(table, tableEditor.getParentEditor().getEditingElement().ØO0000());
    }

    @Override
    public boolean o00000() {
        return true;
    }

    @Override
    public void Ô00000() {
        Table2DModel tableModel = (Table2DModel) tableEditor.getModel();
        // Model changes are made while holding the editor's monitor, so they cannot run alongside
        // other code synchronized on the same editor.
        synchronized (tableEditor){
            tableModel.deleteRows(rowIndexes);
        }

        tableEditor.commitChanges();
        if(if__2()){
            new__2().super__3(new K(this));
        }

    }

    @Override
    public void Ó00000() {

        Table2DModel tableModel = (Table2DModel) tableEditor.getModel();

        synchronized (tableEditor){
            // A row is inserted at each saved index in array order. The contents are then restored
            // from originalText rather than from the deleted rows, which the command does not
            // keep.
            for (int i = 0; i < rowIndexes.length; i++) {
                tableModel.insertRow(rowIndexes[i]);
            }
        }

        // setText runs before commitChanges, just as in apply the model change comes before the
        // commit.
        table.setText(originalText);

        tableEditor.commitChanges();
        if(if__2()){
            new__2().super__3(new K(this));
        }
    }
}
