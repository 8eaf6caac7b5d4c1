/*
 * Toggles whether a table element is scrollable, as an undoable property command. A prototype
 * answers getValue and createCommand for the hit-test item. createCommand returns a new command
 * bound to that item only when the requested flag differs from the table's current flag. execute
 * saves the old flag and undo restores it, so undo depends on an earlier execute on the same
 * instance.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class ScrollableCommand extends SelectionCommand {

  private PlotItem element;
  private boolean scrollable;
  
  // to undo
  private boolean previousValue;
  
  public ScrollableCommand() {
    // Prototype with no element. execute and undo need an instance built with a PlotItem.
    this( null, false );
  }
  
  public ScrollableCommand( PlotItem element, boolean scrollable ) {
    this.element = element;
    this.scrollable = scrollable;
  }
  
  @Override
  public String getDescription() {
    return Messages.getString( "command.table.scrollable" );
  }

  @Override
  public Command createCommand( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element, Object value ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      // value must be a non-null Boolean or this throws. Example: scrollable false and value true
      // give a command, while value false gives null.
      Boolean newValue = ( Boolean )value;
      Table table = ( Table )element.getElement();
      if( newValue.booleanValue() != table.isScrollable() ) {
        return new ScrollableCommand( element, newValue.booleanValue() );
      }
    }
    return null;
  }

  @Override
  public Object getValue( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      return Boolean.valueOf( ( ( Table )element.getElement() ).isScrollable() );
    }
    return null;
  }


  @Override
  public void execute() {
    Table table = ( Table )element.getElement();
    previousValue = table.isScrollable();

    table.setScrollable( scrollable );
    element.updateElement( table );
    // When enabled, records this command on the undo manager. undo does the same after restoring.
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
    }
  }
  
  @Override
  public void undo() {
    Table table = ( Table )element.getElement();
    table.setScrollable( previousValue );
    element.updateElement( table );
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
    }
  }
}
