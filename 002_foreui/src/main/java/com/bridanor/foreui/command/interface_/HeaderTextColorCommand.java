/*
 * Provides an undoable command that sets the text color of a calendar element's header. apply
 * compares the requested color with the current one and returns a fresh command only when they
 * differ. Each command keeps the color read at construction. redo writes newColor and undo writes
 * that saved color; both then call updateFrom and fire a CommandEvent if isEnabled is true.
 */
package com.bridanor.foreui.command.interface_;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Color;
import java.util.List;

/**
 * Changes the foreground color of the calendar header.
 */
public class HeaderTextColorCommand extends CalendarColorCommand
{
  private ElementProxy element;

  private Color newColor;
  private Color originalColor;

  /**
   * Construct a HeaderTextColorCommand.
   */
  public HeaderTextColorCommand()
  {
    this(null, null);
  }

  /**
   * Construct a HeaderTextColorCommand with the specified element and color.
   */
  public HeaderTextColorCommand(ElementProxy element, Color newColor)
  {
    this.element = element;
    this.newColor = newColor;

    if (element != null)
    {
      // Must run before redo changes the calendar, or undo would restore the new color.
      originalColor = ((Calendar) element.getElement()).getHeaderTextColor();
    }
  }

  public Command apply(List<ElementProxy> selection, List<ElementProxy> landscape, ElementProxy source, Object value)
  {
    if (isEnabledFor(selection, landscape, source))
    {
      Color newColor = (Color) value;

      Calendar calendar = (Calendar) source.getElement();

      // Equal colors, or two nulls, give null, so an unchanged header text color creates no
      // command.
      if ((newColor == null && calendar.getHeaderTextColor() != null) || (newColor != null && !newColor.equals(calendar.getHeaderTextColor())))
      {
        return new HeaderTextColorCommand(source, newColor);
      }
    }

    return null;
  }

  public Object getValue(List<ElementProxy> selection, List<ElementProxy> landscape, ElementProxy source)
  {
    if (isEnabledFor(selection, landscape, source))
    {
      // Null here can mean either a rejected request or a calendar with no header text color.
      return ((Calendar) source.getElement()).getHeaderTextColor();
    }
    else
    {
      return null;
    }
  }

  public String getName()
  {
    return Messages.getString("command.calendar.header.text.color");
  }

  @Override
  public String getLabel()
  {
    // Overrides the inherited label with the text category label, the same key
    // NormalTextColorCommand uses.
    return Messages.getString("tool.button.category.text");
  }

  public void redo()
  {
    Calendar calendar = (Calendar) element.getElement();

    calendar.setHeaderTextColor(newColor);

    element.updateFrom(calendar);

    if (isEnabled())
    {
      getManager().fireEvent(new com.bridanor.foreui.Events.CommandEvent(this));
    }
  }

  public void undo()
  {
    Calendar calendar = (Calendar) element.getElement();

    calendar.setHeaderTextColor(originalColor);

    element.updateFrom(calendar);

    if (isEnabled())
    {
      getManager().fireEvent(new com.bridanor.foreui.Events.CommandEvent(this));
    }
  }
}
