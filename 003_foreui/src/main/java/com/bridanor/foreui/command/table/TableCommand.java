/*
 * Base for table commands: it groups them under the "table" category and applies them only to a
 * non-null target that wraps a Table.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class TableCommand extends AbstractCommand implements OptionSource {
    @Override
    public String getCategory() {
        return "table";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper target) {
        // The null check comes first, so a missing target gives false rather than an exception.
        if (target != null && target.getElement() instanceof Table)
            return true;
        return false;
    }
}
