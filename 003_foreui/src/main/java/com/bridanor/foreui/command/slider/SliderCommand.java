/*
 * Base for slider commands offered through an option source: it files them under the "slider"
 * category and counts them applicable only when the given wrapper is non-null and holds a Slider.
 * The lists of all elements and of selected elements are ignored.
 */
package com.bridanor.foreui.command.slider;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class SliderCommand extends AbstractCommand implements OptionSource {

    @Override
    public String getCategory() {
        return "slider";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements,
                                List<ElementWrapper> selected,
                                ElementWrapper element) {
        if (element != null) {
            if (element.getElement() instanceof Slider) {
                return true;
            }
        }
        return false;
    }
}
