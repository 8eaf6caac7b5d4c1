/*
 * Toggles whether a rectangle element rounds its bottom-right corner, as an undoable property
 * command in the lines category. A prototype answers isSupported, getValue and createCommand for
 * the hit-test item, which must hold a Rectangle. createCommand returns a command bound to that
 * item only when the requested flag differs from the current one, and null when they match or the
 * item is unsupported. execute keeps the old flag in previousValue and undo writes it back, so
 * undo needs an earlier execute on the same instance.
 */
package com.bridanor.foreui.command.rectangle;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.property.PropertyCommand;

import java.util.List;

public class BottomRightRoundCorneredCommand extends AbstractCommand implements PropertyCommand {

  private PlotItem element;
  private boolean bottomRightRoundCornered;
  
  // to undo
  private boolean previousValue;
  
  public BottomRightRoundCorneredCommand() {
    // Prototype with no element. Running execute or undo on it would dereference null.
    this( null, false );
  }
  
  public BottomRightRoundCorneredCommand( PlotItem element, boolean bottomRightRoundCornered ) {
    this.element = element;
    this.bottomRightRoundCornered = bottomRightRoundCornered;
  }
  
  @Override
  public java.lang.String getDescription() {
    return Messages.getString( "command.rectangle.bottom.right.round.cornered" );
  }

  @Override
  public Command createCommand( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element, Object value ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      // value must be a non-null Boolean, otherwise the cast or unboxing throws. Example: corner
      // rounded and value true gives null, while value false gives a command.
      Boolean newValue = ( Boolean )value;
      Rectangle rectangle = ( Rectangle )element.getElement();
      if( newValue.booleanValue() != rectangle.isBottomRightRoundCornered() ) {
        return new BottomRightRoundCorneredCommand( element, newValue.booleanValue() );
      }
    }
    return null;
  }

  @Override
  public Object getValue( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      return Boolean.valueOf( ( ( Rectangle )element.getElement() ).isBottomRightRoundCornered() );
    }
    return null;
  }


  @Override
  public void execute() {
    Rectangle rectangle = ( Rectangle )element.getElement();
    previousValue = rectangle.isBottomRightRoundCornered();

    rectangle.setBottomRightRoundCornered( bottomRightRoundCornered );
    element.updateElement( rectangle );
    // When enabled, records this command on the undo manager.
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
    }
  }
  
  @Override
  public void undo() {
    Rectangle rectangle = ( Rectangle )element.getElement();
    rectangle.setBottomRightRoundCornered( previousValue );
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
    // Only the hit-test item matters: it must be non-null and hold a Rectangle.
    if( hitTest != null && hitTest.getElement() instanceof Rectangle ) {
      return true;
    }
    return false;
  }
}
