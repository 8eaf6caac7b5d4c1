/*
 * Base for commands in the "spinner" category. Each subclass applies only when the wrapper holds a
 * Spinner element, which lets the subclasses cast getElement() to Spinner after this check.
 */
package com.bridanor.foreui.command.spinner;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class SpinnerCommand extends AbstractCommand
        implements OptionSource {
    @Override
    public String getCategory() {
        return "spinner";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements,
                                List<ElementWrapper> selectedElements,
                                ElementWrapper wrapper) {
        // A null wrapper or a non-Spinner element returns false, and createCommand then falls
        // through to null.
        if (wrapper != null && wrapper.getElement() instanceof Spinner)
            return true;
        return false;
    }
}
