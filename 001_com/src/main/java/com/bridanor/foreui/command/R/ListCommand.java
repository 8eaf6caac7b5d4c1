package com.bridanor.foreui.command.R;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ToolButtonControl;

import java.util.List;

public abstract class ListCommand extends AbstractCommand implements ToolButtonControl {

    @Override
    public java.lang.String getCategory() {
        return resourceBundle.getString("tool.button.category.list");
    }

    /**
     * True only for a non-null target whose element is com.bridanor.foreui.data.element.List.
     * Subclasses cast to that type on this basis.
     */
    @Override
    public boolean isApplicable(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem target) {
        if (target != null && target.getElement() instanceof com.bridanor.foreui.data.element.List) {
            return true;
        }
        return false;
    }
}
