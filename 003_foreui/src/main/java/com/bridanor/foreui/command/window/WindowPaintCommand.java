/*
 * Base for commands that change a Window's paint flags, grouping them under the window category
 * and limiting them to a current Window element.
 */
package com.bridanor.foreui.command.window;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class WindowPaintCommand extends AbstractCommand implements OptionSource {
  @Override
  public String getCategory() {
    return "window";
  }

  @Override
  public boolean isApplicable(List<ElementWrapper> allElements,
                              List<ElementWrapper> selectedElements,
                              ElementWrapper currentElement)
  {
    // Both lists are ignored; this check lets subclasses cast getElement() to Window without
    // testing it again.
    if (currentElement == null || !(currentElement.getElement() instanceof Window))
    {
      return false;
    }

    return true;
  }
}
