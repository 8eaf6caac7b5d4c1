/*
 * Toggles whether a table element paints its header, as an undoable property command. A prototype
 * answers getValue and createCommand for the hit-test item. createCommand returns a command bound
 * to that item only when the requested flag differs from the current one, and null when they
 * match. execute keeps the old flag in previousValue for undo to restore, so undo relies on a
 * prior execute on the same instance.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class PaintHeaderCommand extends SelectionCommand {

  private PlotItem element;
  private boolean paintHeader;
  
  // to undo
  private boolean previousValue;
  
  public PaintHeaderCommand() {
    // Prototype only. Running execute or undo on it would dereference a null element.
    this( null, false );
  }
  
  public PaintHeaderCommand( PlotItem element, boolean paintHeader ) {
    this.element = element;
    this.paintHeader = paintHeader;
  }
  
  @Override
  public String getDescription() {
    return Messages.getString( "command.table.paint.column.header" );
  }

  @Override
  public Command createCommand( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element, Object value ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      // value must be a non-null Boolean, otherwise the cast or unboxing throws. An unsupported
      // item or an unchanged flag both end in null.
      Boolean newValue = ( Boolean )value;
      Table table = ( Table )element.getElement();
      if( newValue.booleanValue() != table.isPaintHeader() ) {
        return new PaintHeaderCommand( element, newValue.booleanValue() );
      }
    }
    return null;
  }

  @Override
  public Object getValue( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      return Boolean.valueOf( ( ( Table )element.getElement() ).isPaintHeader() );
    }
    return null;
  }


  @Override
  public void execute() {
    Table table = ( Table )element.getElement();
    previousValue = table.isPaintHeader();

    table.setPaintHeader( paintHeader );
    element.updateElement( table );
    // When enabled, records this command on the undo manager. undo repeats this after restoring.
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
    }
  }
  
  @Override
  public void undo() {
    Table table = ( Table )element.getElement();
    table.setPaintHeader( previousValue );
    element.updateElement( table );
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
    }
  }
}
