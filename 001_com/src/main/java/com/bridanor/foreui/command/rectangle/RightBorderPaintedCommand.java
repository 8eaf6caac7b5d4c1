/*
 * Toggles whether a rectangle element paints its right border, as an undoable property command in
 * the lines category. A prototype answers isSupported, getValue and createCommand for the hit-test
 * item, which must hold a Rectangle. createCommand returns a new command bound to that item only
 * when the requested flag differs from the current one, and null otherwise. execute saves the old
 * flag in previousValue and undo writes it back, so undo relies on an earlier execute on the same
 * instance.
 */
package com.bridanor.foreui.command.rectangle;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.property.PropertyCommand;

import java.util.List;

public class RightBorderPaintedCommand extends AbstractCommand implements PropertyCommand {

  private PlotItem element;
  private boolean rightBorderPainted;
  
  // to undo
  private boolean previousValue;
  
  public RightBorderPaintedCommand() {
    // Prototype with no element. execute and undo dereference the field and need an instance built
    // with a PlotItem.
    this( null, false );
  }
  
  public RightBorderPaintedCommand( PlotItem element, boolean rightBorderPainted ) {
    this.element = element;
    this.rightBorderPainted = rightBorderPainted;
  }
  
  @Override
  public java.lang.String getDescription() {
    return Messages.getString( "command.rectangle.right.border.painted" );
  }

  @Override
  public Command createCommand( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element, Object value ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      // value must be a non-null Boolean or the cast or unboxing throws. Example: right border off
      // and value true give a command, while value false gives null.
      Boolean newValue = ( Boolean )value;
      Rectangle rectangle = ( Rectangle )element.getElement();
      if( newValue.booleanValue() != rectangle.isRightBorderPainted() ) {
        return new RightBorderPaintedCommand( element, newValue.booleanValue() );
      }
    }
    return null;
  }

  @Override
  public Object getValue( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      return Boolean.valueOf( ( ( Rectangle )element.getElement() ).isRightBorderPainted() );
    }
    return null;
  }


  @Override
  public void execute() {
    Rectangle rectangle = ( Rectangle )element.getElement();
    previousValue = rectangle.isRightBorderPainted();

    rectangle.setRightBorderPainted( rightBorderPainted );
    element.updateElement( rectangle );
    // When enabled, records this command on the undo manager. undo repeats this after restoring.
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
    }
  }
  
  @Override
  public void undo() {
    Rectangle rectangle = ( Rectangle )element.getElement();
    rectangle.setRightBorderPainted( previousValue );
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
    // Support depends only on hitTest being non-null and holding a Rectangle.
    if( hitTest != null && hitTest.getElement() instanceof Rectangle ) {
      return true;
    }
    return false;
  }
}
