/*
 * Records a table's row-height and column-width maps when the command is built, as the undo state,
 * and holds the caller's maps as the redo state. Both redo and undo empty the Table's own size
 * maps and refill them from one of these pairs. They then push the table back into the wrapper
 * and, when enabled, fire a CommandEvent through the command manager. The command must be built
 * before the table's sizes change, because that is when the old sizes are read. createCommand and
 * getValue return null, so instances come only from the constructor.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores new cell sizes
 */
public class CellSizeCommand extends TableCommand {
   private ElementWrapper elementWrapper;
   /**
    * The new maps are kept by reference, so any later change the caller makes to them also changes
    * what redo applies.
    */
   private Map<Integer, Integer> newRowHeights;
   private Map<Integer, Integer> newColumnWidths;
   private Map<Integer, Integer> oldRowHeights;
   private Map<Integer, Integer> oldColumnWidths;
   
   public CellSizeCommand(ElementWrapper elementWrapper, Map<Integer, Integer> rowHeights, Map<Integer, Integer> columnWidths) {
      this.elementWrapper = elementWrapper;
      this.newRowHeights = rowHeights;
      this.newColumnWidths = columnWidths;
      
      Table table = (Table) elementWrapper.getElement();
      // Copied rather than referenced because redo clears the table's live maps, which would
      // otherwise erase the undo state as well.
      oldRowHeights = new HashMap<Integer, Integer>();
      oldRowHeights.putAll(table.getRowHeightMap());
      oldColumnWidths = new HashMap<Integer, Integer>();
      oldColumnWidths.putAll(table.getColumnWidthMap());
   }
   
   @Override
   public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper elementWrapper, Object value) {
      return null;
   }
   
   @Override
   public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper elementWrapper) {
      return null;
   }
   
   @Override
   public String getDescription() {
      return resourceBundle.getString("command.table.cell.size");
   }
   
   @Override
   public void redo() {
      Table table = (Table)elementWrapper.getElement();
      
      // Clearing before putAll drops keys missing from the new map. For example, old {0:20, 3:40}
      // and new {0:25} give {0:25}, not {0:25, 3:40}.
      table.getRowHeightMap().clear();
      table.getRowHeightMap().putAll(newRowHeights);
      table.getColumnWidthMap().clear();
      table.getColumnWidthMap().putAll(newColumnWidths);
      
      // Without this call the wrapper keeps showing the previous sizes.
      elementWrapper.updateFromElement(table);
      
      if (isEnabled()) {
         getCommandManager().fireEvent(new CommandEvent(this));
      }
   }

   @Override
   public void undo() {
      Table table = (Table) elementWrapper.getElement();
      
      table.getRowHeightMap().clear();
      table.getRowHeightMap().putAll(oldRowHeights);
      table.getColumnWidthMap().clear();
      table.getColumnWidthMap().putAll(oldColumnWidths);
      
      elementWrapper.updateFromElement(table);
      
      if (isEnabled()) {
         getCommandManager().fireEvent(new CommandEvent(this));
      }
   }
   
   @Override
   public List<BaseElement> getAffectedElements() {
      List<BaseElement> affectedElements = new ArrayList<BaseElement>();
      // Both the wrapper's proxy and its underlying element are reported, so listeners for either
      // one see the change.
      affectedElements.add(elementWrapper.getProxy());
      affectedElements.add(elementWrapper.getElement());
      return affectedElements;
   }

   @Override
   public boolean isEditorCommand() {
      return true;
   }
}
