/*
 * Shared base for list commands, each of which edits a RadioButtonGroup element. It supplies their
 * default category and the test that the target item is non-null and holds a RadioButtonGroup.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.RadioButtonGroup;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandProvider;

import java.util.List;

public abstract class ListCommand extends AbstractCommand implements CommandProvider {

   public ListCommand() {
   }

   @Override
   public String getCategory() {
      return resourceBundle.getString("tool.button.category.list");
   }

   @Override
   public boolean isApplicable(List<PlotItem> spaceElements, List<PlotItem> selection, PlotItem targetElement) {
      if ((targetElement != null) && (targetElement.getElement() instanceof RadioButtonGroup))
         return true;
      return false;
   }
}
