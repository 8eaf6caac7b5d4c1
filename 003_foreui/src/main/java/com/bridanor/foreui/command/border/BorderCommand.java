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
     * Only src decides. selects and changed are ignored, and a null src or one whose element is
     * not a FourSidesBorderElement is rejected.
     */
    @Override
    public boolean isApplicable(List<ElementWrapper> selects,
                                List<ElementWrapper> changed,
                                ElementWrapper src) {
        if (src != null &&
                src.getElement() instanceof FourSidesBorderElement) {
            return true;
        }
        return false;
    }
}
