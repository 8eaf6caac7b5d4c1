/*
 * Toggles whether a rectangle element paints its border, as an undoable property command in the
 * border category. A prototype answers isSupported, getValue and createCommand for the hit-test
 * item, which must hold a Rectangle. createCommand returns a command bound to that item only when
 * the requested flag differs from the current one. Unlike the table command of the same name, it
 * compares and restores the raw flag only, with no touched state. execute saves the old flag
 * before writing and undo writes it back.
 */
package com.bridanor.foreui.command.rectangle;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.property.PropertyCommand;

import java.util.List;

public class PaintBorderCommand extends AbstractCommand implements PropertyCommand {

  private PlotItem element;
  private boolean paintBorder;
  
  // to undo
  private boolean previousValue;
  
  public PaintBorderCommand() {
    // Prototype. execute and undo need an instance whose element is non-null.
    this( null, false );
  }
  
  public PaintBorderCommand( PlotItem element, boolean paintBorder ) {
    this.element = element;
    this.paintBorder = paintBorder;
  }
  
  @Override
  public java.lang.String getDescription() {
    return Messages.getString( "command.rectangle.paint.border" );
  }

  @Override
  public Command createCommand( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element, Object value ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      // value must be a non-null Boolean or this throws. Example: border painted and value false
      // give a command, while value true gives null.
      Boolean newValue = ( Boolean )value;
      Rectangle rectangle = ( Rectangle )element.getElement();
      if( newValue.booleanValue() != rectangle.isPaintBorder() ) {
        return new PaintBorderCommand( element, newValue.booleanValue() );
      }
    }
    return null;
  }

  @Override
  public Object getValue( List<PlotItem> plotItems, List<PlotItem> plotElements, PlotItem element ) {
    if( this.isSupported( plotItems, plotElements, element ) ) {
      return Boolean.valueOf( ( ( Rectangle )element.getElement() ).isPaintBorder() );
    }
    return null;
  }


  @Override
  public void execute() {
    Rectangle rectangle = ( Rectangle )element.getElement();
    previousValue = rectangle.isPaintBorder();

    rectangle.setPaintBorder( paintBorder );
    element.updateElement( rectangle );
    // When enabled, the command records itself on the undo manager, followed by a TreeSpacer
    // entry. undo does the same.
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
      super.getUndoManager().addCommand( new TreeSpacer() );
    }
  }
  
  @Override
  public void undo() {
    Rectangle rectangle = ( Rectangle )element.getElement();
    rectangle.setPaintBorder( previousValue );
    element.updateElement( rectangle );
    if( this.isEnabled() ) {
      super.getUndoManager().addCommand( new CommandHolder( this ) );
      super.getUndoManager().addCommand( new TreeSpacer() );
    }
  }

  @Override
  public java.lang.String getCategory() {
    return Messages.getString( "tool.button.category.border" );
  }

  @Override
  public boolean isSupported( List<PlotItem> plotItems,
                              List<PlotItem> plotElements,
                              PlotItem hitTest )
  {
    // plotItems and plotElements are ignored; only a non-null hit-test item holding a Rectangle is
    // supported.
    if( hitTest != null && hitTest.getElement() instanceof Rectangle ) {
      return true;
    }
    return false;
  }
}
