/*
 * Provides an undoable command that sets the header background color of a calendar element. apply
 * returns a new HeaderColorCommand only when the requested color differs from the calendar's
 * current header color. It returns null when the colors match or isEnabledFor rejects the call.
 * The constructor snapshots the current header color. redo applies newColor and undo applies the
 * snapshot, and both call updateFrom and may fire a CommandEvent.
 */
package com.bridanor.foreui.command.interface_;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Color;
import java.util.List;

/**
 * Changes the background color of the calendar header.
 */
public class HeaderColorCommand extends CalendarColorCommand
{
  private ElementProxy element;

  private Color newColor;
  private Color originalColor;

  /**
   * Construct a HeaderColorCommand.
   */
  public HeaderColorCommand()
  {
    this(null, null);
  }

  /**
   * Construct a HeaderColorCommand with the specified element and color.
   */
  public HeaderColorCommand(ElementProxy element, Color newColor)
  {
    this.element = element;
    this.newColor = newColor;

    if (element != null)
    {
      // Snapshot taken once, when the command is built; redo does not refresh it, so undo always
      // returns to this color.
      originalColor = ((Calendar) element.getElement()).getHeaderColor();
    }
  }

  public Command apply(List<ElementProxy> selection, List<ElementProxy> landscape, ElementProxy source, Object value)
  {
    if (isEnabledFor(selection, landscape, source))
    {
      Color newColor = (Color) value;

      Calendar calendar = (Calendar) source.getElement();

      // A null value counts as a change only when a header color is set: null over blue creates a
      // command, null over null does not.
      if ((newColor == null && calendar.getHeaderColor() != null) || (newColor != null && !newColor.equals(calendar.getHeaderColor())))
      {
        return new HeaderColorCommand(source, newColor);
      }
    }

    return null;
  }

  public Object getValue(List<ElementProxy> selection, List<ElementProxy> landscape, ElementProxy source)
  {
    if (isEnabledFor(selection, landscape, source))
    {
      return ((Calendar) source.getElement()).getHeaderColor();
    }
    else
    {
      return null;
    }
  }

  public String getName()
  {
    return Messages.getString("command.calendar.header.color");
  }

  public void redo()
  {
    Calendar calendar = (Calendar) element.getElement();

    calendar.setHeaderColor(newColor);

    element.updateFrom(calendar);

    if (isEnabled())
    {
      getManager().fireEvent(new com.bridanor.foreui.Events.CommandEvent(this));
    }
  }

  public void undo()
  {
    Calendar calendar = (Calendar) element.getElement();

    calendar.setHeaderColor(originalColor);

    element.updateFrom(calendar);

    if (isEnabled())
    {
      getManager().fireEvent(new com.bridanor.foreui.Events.CommandEvent(this));
    }
  }
}
