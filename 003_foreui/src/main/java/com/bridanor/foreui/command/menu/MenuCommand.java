/*
 * Base for the menu commands; it reports the category "menu".
 */
package com.bridanor.foreui.command.menu;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class MenuCommand extends AbstractCommand implements OptionSource {
   @Override
   public boolean isApplicable(List<ElementWrapper> widgetList, List<ElementWrapper> selectedWidgets, ElementWrapper widget) {
      // Subclasses cast getElement() to Menu after this check, so it must come before every such
      // cast; a null widget gives false.
      return widget != null && widget.getElement() instanceof Menu;
   }

   @Override
   public String getCategory() {
      return "menu";
   }
}
