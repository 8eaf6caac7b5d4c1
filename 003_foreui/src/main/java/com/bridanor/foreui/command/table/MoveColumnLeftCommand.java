/*
 * Moves the chosen columns of a Table2D editor one place left, and undoes this by moving them back
 * right. The target indices are worked out once, in the constructor, as each index minus one. Redo
 * moves the original indices left and then selects the shifted ones. Undo moves the shifted
 * indices right and reselects the originals. Each direction then recalculates the Table's sizes,
 * reinstalls the header, rebuilds the column selection and commits, all before any event is fired.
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

import javax.swing.ListSelectionModel;

/**
 * Changes table columns order.
 */
public class MoveColumnLeftCommand extends TableCommand {
   private Table2D table2D;
   private int[] columns;
   private Table table;
   private int[] shiftedColumns;

   public MoveColumnLeftCommand(Table2D table2D, int[] columns) {
      this.table2D = table2D;
      // The Table is taken once here and is used later for size recalculation and in
      // getAffectedElements.
      table = table2D.getTable();
      this.columns = columns;
      shiftedColumns = new int[columns.length];
      for (int i = 0; i < columns.length; i++) {
         // For example, columns {2, 5} give shiftedColumns {1, 4}, which is where those columns
         // sit after redo.
         shiftedColumns[i] = columns[i] - 1;
      }
   }

   @Override
   public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper elementWrapper) {
      return null;
   }

   @Override
   public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper elementWrapper, Object value) {
      return null;
   }

   @Override
   public String getDescription() {
      return resourceBundle.getString("command.table.move.column.left");
   }

   @Override
   public List<BaseElement> getAffectedElements() {
      // Reports the edited Table together with the element that the parent editor is currently
      // editing.
      return Arrays.asList(new BaseElement[]{table, table2D.getParentEditor().getEditingElement().getElement()});
   }

   @Override
   public boolean isEditorCommand() {
      return true;
   }

   @Override
   public void redo() {
      ((Table2DModel)table2D.getModel()).moveColsLeft(columns);
      table.calculateRowColSizes();
      table2D.installHeader();

      ListSelectionModel columnSelectionModel = table2D.getColumnModel().getSelectionModel();
      // Clearing first leaves only the moved columns selected. Each single-index interval adds one
      // column to the selection.
      columnSelectionModel.clearSelection();
      for (int column : shiftedColumns) {
         columnSelectionModel.addSelectionInterval(column, column);
      }

      // Committing comes after the model move and the selection update, so the committed state
      // includes both.
      table2D.commitChanges();
      if (isEnabled()) {
         getCommandManager().fireEvent(new CommandEvent(this));
      }
   }

   @Override
   public void undo() {
      ((Table2DModel)table2D.getModel()).moveColsRight(shiftedColumns);
      table.calculateRowColSizes();
      table2D.installHeader();

      ListSelectionModel columnSelectionModel = table2D.getColumnModel().getSelectionModel();
      columnSelectionModel.clearSelection();
      for (int column : columns) {
         columnSelectionModel.addSelectionInterval(column, column);
      }

      table2D.commitChanges();
      if (isEnabled()) {
         getCommandManager().fireEvent(new CommandEvent(this));
      }
   }
}
