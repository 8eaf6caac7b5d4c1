/*
 * Toggles whether a rectangle element rounds its top-right corner, as an undoable property command
 * in the lines category. A prototype answers isSupported, getValue and createCommand for the
 * hit-test item, which must hold a Rectangle. createCommand returns a command bound to that item
 * only when the requested flag differs from the current one, and null when they match or the item
 * is unsupported. execute stores the old flag and undo writes it back, so undo needs a prior
 * execute on the same instance.
 */
package com.bridanor.foreui.command.rectangle;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.property.PropertyCommand;

import java.util.List;

public class TopRightRoundCorneredCommand extends AbstractCommand implements PropertyCommand {

  private PlotItem element;
  private boolean topRightRoundCornered;
  
  // to undo
  private boolean previousValue;
  
  public TopRightRoundCorneredCommand() {
    // Prototype. Calling execute or undo on it would dereference a null element.
    this( null, false );
  }
  
  public TopRightRoundCorneredCommand( PlotItem element, boolean topRightRoundCornered ) {
    this.element = element;
    this.topRightRoundCornered = topRightRoundCornered;
  }
  
  @Override
  public java.lang.String getDescription() {
    return Messages.getString( "command.rectangle.top.right.round.cornered" );
  }

  @Override
  public Command createCommand( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element, Object value ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      // value must be a non-null Boolean, otherwise this throws. Example: corner not rounded and
      // value false gives null, while value true gives a command.
      Boolean newValue = ( Boolean )value;
      Rectangle rectangle = ( Rectangle )element.getElement();
      if( newValue.booleanValue() != rectangle.isTopRightRoundCornered() ) {
        return new TopRightRoundCorneredCommand( element, newValue.booleanValue() );
      }
    }
    return null;
  }

  @Override
  public Object getValue( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      return Boolean.valueOf( ( ( Rectangle )element.getElement() ).isTopRightRoundCornered() );
    }
    return null;
  }


  @Override
  public void execute() {
    Rectangle rectangle = ( Rectangle )element.getElement();
    previousValue = rectangle.isTopRightRoundCornered();

    rectangle.setTopRightRoundCornered( topRightRoundCornered );
    element.updateElement( rectangle );
    // When enabled, records this command on the undo manager.
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
    }
  }
  
  @Override
  public void undo() {
    Rectangle rectangle = ( Rectangle )element.getElement();
    rectangle.setTopRightRoundCornered( previousValue );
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
    // Only the hit-test item is checked: it must be non-null and hold a Rectangle. The two lists
    // are ignored.
    if( hitTest != null && hitTest.getElement() instanceof Rectangle ) {
      return true;
    }
    return false;
  }
}
