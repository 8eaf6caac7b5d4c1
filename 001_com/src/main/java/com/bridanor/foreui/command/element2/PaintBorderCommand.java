/*
 * Toggles whether a table element paints its border, as an undoable property command. A prototype
 * built with the no-argument constructor answers getValue and createCommand for the hit-test item.
 * createCommand returns a new instance bound to that item only when the requested flag differs
 * from the reported one. execute stores both the old flag and its touched state before writing,
 * and undo puts both back, so the two must run in that order on the same instance.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class PaintBorderCommand extends SelectionCommand {

  private PlotItem element;
  private boolean paintBorder;
  
  // to undo
  private boolean previousValue;
  /**
   * Whether paintBorder was marked touched before execute. undo uses it to choose which of the two
   * marking calls to make.
   */
  private boolean previousTouched;
  
  public PaintBorderCommand() {
    // Prototype with no element. createCommand and getValue take the item as an argument, but
    // execute and undo dereference the null field and would throw.
    this( null, false );
  }
  
  public PaintBorderCommand( PlotItem element, boolean paintBorder ) {
    this.element = element;
    this.paintBorder = paintBorder;
  }
  
  @Override
  public String getDescription() {
    return Messages.getString( "command.table.paint.border" );
  }

  @Override
  public Command createCommand( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element, Object value ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      // value must be a non-null Boolean, or the cast or the unboxing throws.
      Boolean newValue = ( Boolean )value;
      Boolean oldValue = ( Boolean )this.getValue( plotItems, plotElements, element );
      // Compares with getValue rather than the raw flag. On an untouched table whose stored flag
      // is false, a request for false yields a command and a request for true yields null.
      if( newValue.booleanValue() != oldValue.booleanValue() ) {
        return new PaintBorderCommand( element, newValue.booleanValue() );
      }
    }
    return null;
  }
  @Override
  public Object getValue( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      Table table = ( Table )element.getElement();
      // Default reported when the parameter is untouched, whatever the stored flag holds.
      boolean returnValue = true;
      if( table.isParameterTouched( "paintBorder" ) ) {
        returnValue = table.isPaintBorder();
      }
      return Boolean.valueOf( returnValue );
    }
    return null;
  }

  @Override
  public void execute() {
    Table table = ( Table )element.getElement();
    // The raw stored flag and its touched state are both kept, so undo gives back what getValue
    // reported: an untouched table counts as true whatever its stored flag.
    previousValue = table.isPaintBorder();
    previousTouched = table.isParameterTouched( "paintBorder" );

    table.setPaintBorder( paintBorder );
    // Same key that getValue checks, passed after calling the setter.
    checkParameter( table, "paintBorder" );
    element.updateElement( table );
    // When enabled, the command records itself on the undo manager, followed by a TreeSpacer
    // entry. undo does the same.
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
      super.getUndoManager().addCommand( new TreeSpacer() );
    }
  }
  
  @Override
  public void undo() {
    Table table = ( Table )element.getElement();
    table.setPaintBorder( previousValue );
    if( previousTouched ) {
      table.markParameterTouched( "paintBorder" );
    } else {
      table.markParameterUntouched( "paintBorder" );
    }
    element.updateElement( table );
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
      super.getUndoManager().addCommand( new TreeSpacer() );
    }
  }
}
