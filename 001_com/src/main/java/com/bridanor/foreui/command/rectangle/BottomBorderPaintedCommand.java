/*
 * Toggles whether a rectangle element paints its bottom border, as an undoable property command
 * listed under the lines category. A prototype built with the no-argument constructor answers
 * isSupported, getValue and createCommand for the hit-test item, which must hold a Rectangle.
 * createCommand returns a new command bound to that item only when the requested flag differs from
 * the current one, and null otherwise. execute saves the current flag before writing, and undo
 * writes it back, so undo relies on an earlier execute on the same instance.
 */
package com.bridanor.foreui.command.rectangle;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.property.PropertyCommand;

import java.util.List;

public class BottomBorderPaintedCommand extends AbstractCommand implements PropertyCommand {

  private PlotItem element;
  private boolean bottomBorderPainted;
  
  // to undo
  private boolean previousValue;
  
  public BottomBorderPaintedCommand() {
    // Prototype. execute and undo dereference element, so they need an instance built with a
    // PlotItem.
    this( null, false );
  }
  
  public BottomBorderPaintedCommand( PlotItem element, boolean bottomBorderPainted ) {
    this.element = element;
    this.bottomBorderPainted = bottomBorderPainted;
  }
  
  @Override
  public java.lang.String getDescription() {
    return Messages.getString( "command.rectangle.bottom.border.painted" );
  }

  @Override
  public Command createCommand( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element, Object value ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      // value must be a non-null Boolean or this throws. Example: a painted bottom border and
      // value false give a command, while value true gives null.
      Boolean newValue = ( Boolean )value;
      Rectangle rectangle = ( Rectangle )element.getElement();
      if( newValue.booleanValue() != rectangle.isBottomBorderPainted() ) {
        return new BottomBorderPaintedCommand( element, newValue.booleanValue() );
      }
    }
    return null;
  }

  @Override
  public Object getValue( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      return Boolean.valueOf( ( ( Rectangle )element.getElement() ).isBottomBorderPainted() );
    }
    return null;
  }


  @Override
  public void execute() {
    Rectangle rectangle = ( Rectangle )element.getElement();
    previousValue = rectangle.isBottomBorderPainted();

    rectangle.setBottomBorderPainted( bottomBorderPainted );
    element.updateElement( rectangle );
    // When enabled, records this command on the undo manager. undo repeats this after restoring.
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
    }
  }
  
  @Override
  public void undo() {
    Rectangle rectangle = ( Rectangle )element.getElement();
    rectangle.setBottomBorderPainted( previousValue );
    element.updateElement( rectangle );
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
    }
  }

  @Override
  public java.lang.String getCategory() {
    return Messages.getString( "tool.button.category.lines" );
  }

  @Override
  public boolean isSupported( List<PlotItem> plotItems,
                              List<PlotItem> plotElements,
                              PlotItem hitTest )
  {
    // Support rests on the hit-test item holding a Rectangle; plotItems and plotElements are
    // ignored.
    if( hitTest != null && hitTest.getElement() instanceof Rectangle ) {
      return true;
    }
    return false;
  }
}
