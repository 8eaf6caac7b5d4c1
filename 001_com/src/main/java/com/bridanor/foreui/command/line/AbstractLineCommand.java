/*
 * Shared base for commands that edit a Line element: it fixes their category and limits them to
 * plot items holding a Line. Reading values, creating commands, execute and undo are left to
 * subclasses.
 */
package com.bridanor.foreui.command.line;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandProvider;

import java.util.List;

public abstract class AbstractLineCommand extends AbstractCommand implements CommandProvider {

   public AbstractLineCommand() {
   }

   @Override
   public String getCategory() {
      return resourceBundle.getString("tool.button.category.line");
   }

   @Override
   public boolean isApplicable(List<PlotItem> elements, List<PlotItem> selection, PlotItem targetElement) {
      if ((targetElement != null) && (targetElement.getElement() instanceof Line))
         return true;
      return false;
   }
}
