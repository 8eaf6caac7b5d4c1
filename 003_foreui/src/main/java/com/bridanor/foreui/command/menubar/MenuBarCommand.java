/*
 * Base for the menu bar commands. It files them under the "menubar" category and makes them
 * applicable only when there is an editing element and it wraps a MenuBar; both element lists are
 * ignored.
 */
package com.bridanor.foreui.command.menubar;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class MenuBarCommand extends AbstractCommand implements OptionSource {
    @Override
    public String getCategory() {
        return "menubar";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> slectedElements, ElementWrapper editingElement) {
        if (editingElement != null && editingElement.getElement() instanceof MenuBar) {
            return true;
        }
        return false;
    }
}
