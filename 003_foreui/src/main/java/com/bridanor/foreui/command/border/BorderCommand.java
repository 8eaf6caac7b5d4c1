package com.bridanor.foreui.command.border;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.intf.FourSidesBorderElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class BorderCommand extends AbstractCommand
    implements OptionSource {

    @Override
    public String getCategory() {
        return "border";
    }

    /**
     * Only currentElement decides. allElements and selectedElements are ignored, and a null
     * currentElement or one whose element is not a FourSidesBorderElement is rejected.
     */
    @Override
    public boolean isApplicable(List<ElementWrapper> allElements,
                                List<ElementWrapper> selectedElements,
                                ElementWrapper currentElement) {
        if (currentElement != null &&
                currentElement.getElement() instanceof FourSidesBorderElement) {
            return true;
        }
        return false;
    }
}
