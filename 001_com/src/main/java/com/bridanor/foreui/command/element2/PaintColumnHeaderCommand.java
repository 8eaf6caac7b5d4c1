/*
 * Toggles whether a table element paints its column header, as an undoable property command. A
 * prototype answers getValue and createCommand for the hit-test item. createCommand hands back a
 * new command bound to that item only if the requested flag differs from the table's current flag,
 * and null otherwise. execute saves the old flag into previousValue and undo writes it back, so
 * undo needs an earlier execute on the same instance.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class PaintColumnHeaderCommand extends SelectionCommand {

  private PlotItem element;
  private boolean paintColumnHeader;
  
  // to undo
  private boolean previousValue;
  
  public PaintColumnHeaderCommand() {
    // Prototype with no element. execute and undo dereference the field, so they need an instance
    // built with a PlotItem, such as one from createCommand.
    this( null, false );
  }
  
  public PaintColumnHeaderCommand( PlotItem element, boolean paintColumnHeader ) {
    this.element = element;
    this.paintColumnHeader = paintColumnHeader;
  }
  
  @Override
  public String getDescription() {
    return Messages.getString( "command.table.paint.header" );
  }

  @Override
  public Command createCommand( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element, Object value ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      // value must be a non-null Boolean or this throws. Example: flag true and value false give a
      // command, while value true gives null.
      Boolean newValue = ( Boolean )value;
      Table table = ( Table )element.getElement();
      if( newValue.booleanValue() != table.isPaintColumnHeader() ) {
        return new PaintColumnHeaderCommand( element, newValue.booleanValue() );
      }
    }
    return null;
  }

  @Override
  public Object getValue( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      return Boolean.valueOf( ( ( Table )element.getElement() ).isPaintColumnHeader() );
    }
    return null;
  }


  @Override
  public void execute() {
    Table table = ( Table )element.getElement();
    previousValue = table.isPaintColumnHeader();

    table.setPaintColumnHeader( paintColumnHeader );
    element.updateElement( table );
    // When enabled, re-adds this command to the undo manager after updateElement has been handed
    // the modified table.
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
    }
  }
  
  @Override
  public void undo() {
    Table table = ( Table )element.getElement();
    table.setPaintColumnHeader( previousValue );
    element.updateElement( table );
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
    }
  }
}
