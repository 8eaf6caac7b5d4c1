/*
 * Provides an undoable command that sets the normal text color of a calendar element. When
 * isEnabledFor accepts its arguments, apply casts value to Color. It builds a new command only if
 * that color differs from the calendar's current normal text color. The new command remembers the
 * prior color. redo and undo switch between newColor and that value, update the proxy through
 * updateFrom, and fire a CommandEvent when isEnabled holds.
 */
package com.bridanor.foreui.command.interface_;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Color;
import java.util.List;

/**
 * Changes the foreground color of the calendar.
 */
public class NormalTextColorCommand extends CalendarColorCommand
{
  private ElementProxy element;

  private Color newColor;
  private Color originalColor;

  /**
   * Construct a NormalTextColorCommand.
   */
  public NormalTextColorCommand()
  {
    this(null, null);
  }

  /**
   * Construct a NormalTextColorCommand with the specified element and color.
   */
  public NormalTextColorCommand(ElementProxy element, Color newColor)
  {
    this.element = element;
    this.newColor = newColor;

    if (element != null)
    {
      originalColor = ((Calendar) element.getElement()).getNormalTextColor();
    }
  }

  public Command apply(List<ElementProxy> selection, List<ElementProxy> landscape, ElementProxy source, Object value)
  {
    if (isEnabledFor(selection, landscape, source))
    {
      Color newColor = (Color) value;

      Calendar calendar = (Calendar) source.getElement();

      // A value of black with a current grey yields a command; black with black, or null with
      // null, yields null.
      if ((newColor == null && calendar.getNormalTextColor() != null) || (newColor != null && !newColor.equals(calendar.getNormalTextColor())))
      {
        return new NormalTextColorCommand(source, newColor);
      }
    }

    return null;
  }

  public Object getValue(List<ElementProxy> selection, List<ElementProxy> landscape, ElementProxy source)
  {
    if (isEnabledFor(selection, landscape, source))
    {
      return ((Calendar) source.getElement()).getNormalTextColor();
    }
    else
    {
      return null;
    }
  }

  public String getName()
  {
    return Messages.getString("command.calendar.normal.text.color");
  }

  @Override
  public String getLabel()
  {
    // Same text category label as HeaderTextColorCommand, overriding the inherited label.
    return Messages.getString("tool.button.category.text");
  }

  public void redo()
  {
    Calendar calendar = (Calendar) element.getElement();

    calendar.setNormalTextColor(newColor);

    element.updateFrom(calendar);

    if (isEnabled())
    {
      // The event is skipped when isEnabled is false, though the calendar and proxy have already
      // changed.
      getManager().fireEvent(new com.bridanor.foreui.Events.CommandEvent(this));
    }
  }

  public void undo()
  {
    Calendar calendar = (Calendar) element.getElement();

    calendar.setNormalTextColor(originalColor);

    element.updateFrom(calendar);

    if (isEnabled())
    {
      getManager().fireEvent(new com.bridanor.foreui.Events.CommandEvent(this));
    }
  }
}
