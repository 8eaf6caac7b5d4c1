/*
 * Base for commands in the combobox category. A subclass applies only when the given wrapper is
 * non-null and wraps a ComboBox element; the element list and the selection are not consulted.
 */
package com.bridanor.foreui.command.combobox;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class ComboBoxCommand extends AbstractCommand implements OptionSource {

    @Override
    public String getCategory() {
        return "combobox";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> selection, ElementWrapper wrapper) {
        // With no wrapper there is no element to test, so reject before dereferencing.
        if (wrapper == null) {
            return false;
        }

        BaseElement element = wrapper.getElement();
        if (element instanceof ComboBox) {
            return true;
        }
        return false;
    }
}
