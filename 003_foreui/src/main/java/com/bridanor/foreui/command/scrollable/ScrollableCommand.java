/*
 * Base for commands in the "scrollable" category: a subclass is offered only when the target
 * wrapper holds a ScrollableContainer element, whatever the element lists or selection contain.
 */
package com.bridanor.foreui.command.scrollable;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.ScrollableContainer;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class ScrollableCommand extends AbstractCommand
        implements OptionSource {

    @Override
    public String getCategory() {
        return "scrollable";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements,
                                List<ElementWrapper> selectedElements,
                                ElementWrapper wrapper) {
        // A null wrapper yields false instead of throwing, and so does a wrapper holding any other
        // element type.
        if (wrapper != null && wrapper.getElement() instanceof ScrollableContainer)
            return true;
        return false;
    }
}
