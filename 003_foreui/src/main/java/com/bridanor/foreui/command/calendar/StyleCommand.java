/*
 * Base for the calendar style commands. It puts them in the "styling" category and accepts only a
 * non-null wrapper holding a Calendar, which lets subclasses cast the element without checking its
 * type again.
 */
package com.bridanor.foreui.command.calendar;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class StyleCommand extends AbstractCommand implements OptionSource {

    @Override
    public String getCategory() {
        return "styling";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper wrapper) {
        // Both lists are ignored; the result depends only on the current wrapper.
        if ((wrapper != null) && wrapper.getElement() instanceof Calendar) {
            return true;
        } else {
            return false;
        }
    }

}
