/*
 * Base for commands that change one Line element, giving them the line category label and a shared
 * enablement test.
 */
package com.bridanor.foreui.tool.line;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public abstract class LineCommandBase extends AbstractCommand implements ControlModel {

  public String getLabel() {
    return Messages.getString("tool.button.category.line"); //$NON-NLS-1$
  }

  /**
   * Ignores both lists; only the single element decides, and a null element or any non-Line
   * content disables the command.
   */
  public boolean isEnabledFor(List<ElementProxy> elements, List<ElementProxy> selection,
      ElementProxy element) {
    return element != null && element.getElement() instanceof Line;
  }
}
