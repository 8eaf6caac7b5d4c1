/*
 * Base for commands in the line category. Applicability depends only on the given wrapper being
 * non-null and wrapping a Line element; the element list and the selection are not consulted.
 */
package com.bridanor.foreui.command.line;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class LineCommand extends AbstractCommand implements OptionSource {

    @Override
    public String getCategory() {
        return "line";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> selection, ElementWrapper wrapper) {
        // Without a target, reject before dereferencing it.
        if (wrapper == null)
            return false;

        BaseElement element = wrapper.getElement();
        if (element instanceof Line) {
            return true;
        }
        return false;
    }
}
