/*
 * Base for the calendar color commands, which all report the colors category unless they override
 * getCategory.
 */
package com.bridanor.foreui.command.calendar;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.PlotCommandSource;

import java.util.List;

public abstract class CalendarColorCommand extends AbstractCommand implements PlotCommandSource{

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.colors"); //$NON-NLS-1$
    }

    // Applies only when the given item holds a calendar element.
    @Override
    public boolean isApplicable(List<PlotItem> selectedPlotItems, List<PlotItem> selectedConnections, PlotItem plotItem) {
        // Both selection lists are ignored; a null item, or one whose element is not a Calendar,
        // gives false.
        if (plotItem != null && plotItem.getElement() instanceof Calendar) {
            return true;
        }
        return false;
    }

}
