/*
 * Sets a table element's row height as an undoable property command. A prototype answers getValue
 * and createCommand for the hit-test item. createCommand returns a new command only when the
 * Integer value differs from the current height. No range check is made here, so any int,
 * including zero or a negative one, is passed to setRowHeight. execute saves the old height and
 * undo writes it back.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class RowHeightCommand extends SelectionCommand {

  private PlotItem element;
  private int rowHeight;
  
  // to undo
  private int previousRowHeight;
  
  public RowHeightCommand() {
    // Prototype for createCommand and getValue. Running execute on it would dereference the null
    // element.
    this( null, -1 );
  }
  
  public RowHeightCommand( PlotItem element, int rowHeight ) {
    this.element = element;
    this.rowHeight = rowHeight;
  }
  
  @Override
  public Command createCommand( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element, Object value ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      // Example: a current height of 20 and a value of 24 give a command for 24, while a value of
      // 20 gives null. A null value throws on unboxing.
      Integer newValue = ( Integer )value;
      Table table = ( Table )element.getElement();
      if( newValue.intValue() != table.getRowHeight() ) {
        return new RowHeightCommand( element, newValue.intValue() );
      }
    }
    return null;
  }
  
  @Override
  public String getDescription() {
    return Messages.getString( "command.table.rowheight" );
  }
  
  @Override
  public Object getValue( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      return Integer.valueOf( ( ( Table )element.getElement() ).getRowHeight() );
    }
    return null;
  }
  
  @Override
  public void execute() {
    Table table = ( Table )element.getElement();
    // Saved before the write so undo can restore it. If undo runs without an earlier execute, it
    // sets 0, the field's default.
    previousRowHeight = table.getRowHeight();

    table.setRowHeight( rowHeight );
    element.updateElement( table );
    // When enabled, records this command on the undo manager.
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
    }
  }
  
  @Override
  public void undo() {
    Table table = ( Table )element.getElement();
    table.setRowHeight( previousRowHeight );
    element.updateElement( table );
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
    }
  }
}
