/*
 * Provides an undoable command that sets a calendar element's selected-button color. apply checks
 * the request against the calendar's current color and returns a new command only on a real
 * change, otherwise null. The two-argument constructor records the current color before anything
 * changes. redo then writes the new color and undo writes the recorded one; each passes the
 * calendar to updateFrom and fires a CommandEvent when isEnabled is true.
 */
package com.bridanor.foreui.command.interface_;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Color;
import java.util.List;

/**
 * Changes the selected button color in the calendar.
 */
public class ButtonSelectedColorCommand extends CalendarColorCommand
{
  private ElementProxy element;

  private Color newColor;
  private Color originalColor;

  /**
   * Construct a ButtonSelectedColorCommand.
   */
  public ButtonSelectedColorCommand()
  {
    // Leaves element and both colors null; redo and undo read element, so they need an instance
    // built with an element.
    this(null, null);
  }

  /**
   * Construct a ButtonSelectedColorCommand with the specified element and color.
   */
  public ButtonSelectedColorCommand(ElementProxy element, Color newColor)
  {
    this.element = element;
    this.newColor = newColor;

    if (element != null)
    {
      // Read at construction, before redo runs, so undo restores the color present when the
      // command was made.
      originalColor = ((Calendar) element.getElement()).getButtonSelectedColor();
    }
  }

  public Command apply(List<ElementProxy> selection, List<ElementProxy> landscape, ElementProxy source, Object value)
  {
    if (isEnabledFor(selection, landscape, source))
    {
      Color newColor = (Color) value;

      Calendar calendar = (Calendar) source.getElement();

      // Null-aware check: a null value against a current red yields a command, while red against
      // red yields null.
      if ((newColor == null && calendar.getButtonSelectedColor() != null) || (newColor != null && !newColor.equals(calendar.getButtonSelectedColor())))
      {
        return new ButtonSelectedColorCommand(source, newColor);
      }
    }

    return null;
  }

  public Object getValue(List<ElementProxy> selection, List<ElementProxy> landscape, ElementProxy source)
  {
    if (isEnabledFor(selection, landscape, source))
    {
      return ((Calendar) source.getElement()).getButtonSelectedColor();
    }
    else
    {
      return null;
    }
  }

  public String getName()
  {
    return Messages.getString("command.calendar.button.selected.color");
  }

  public void redo()
  {
    Calendar calendar = (Calendar) element.getElement();

    calendar.setButtonSelectedColor(newColor);

    element.updateFrom(calendar);

    if (isEnabled())
    {
      getManager().fireEvent(new com.bridanor.foreui.Events.CommandEvent(this));
    }
  }

  public void undo()
  {
    Calendar calendar = (Calendar) element.getElement();

    calendar.setButtonSelectedColor(originalColor);

    element.updateFrom(calendar);

    if (isEnabled())
    {
      getManager().fireEvent(new com.bridanor.foreui.Events.CommandEvent(this));
    }
  }
}
