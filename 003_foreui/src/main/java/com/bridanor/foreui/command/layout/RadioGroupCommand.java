/*
 * Provides the shared base for commands that act on radio button groups. It puts them in the
 * "list" category and makes them applicable only when the wrapper holds a RadioButtonGroup, which
 * lets subclasses cast the element after this check.
 */
package com.bridanor.foreui.command.layout;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.RadioButtonGroup;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

abstract public class RadioGroupCommand extends AbstractCommand implements OptionSource {

    @Override
    public String getCategory() {
        return "list";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> targets, ElementWrapper wrapper) {
        // The element and target lists are ignored; a null wrapper or a non-group element gives
        // false.
        if (wrapper != null && wrapper.getElement() instanceof RadioButtonGroup) {
            return true;
        } else {
            return false;
        }
    }

}
