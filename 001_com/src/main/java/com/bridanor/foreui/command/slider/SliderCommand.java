package com.bridanor.foreui.command.slider;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.PlotItemFilter;

import java.util.List;

/**
 * Class that is inherited by all full slider commands and hold its category
 * and verifies objects that this command can accept
 */
public abstract class SliderCommand extends AbstractCommand implements PlotItemFilter{

    /**
     * Default category. MaxRangeCommand and SetValueCommand override it with the values category.
     */
    @Override
    public String getCategory()
    {
        return Messages.getString("tool.button.category.slider");
    }

    @Override
    public boolean accepts(List<PlotItem> model, List<PlotItem> clipboard, PlotItem item)
    {
        if (item == null || !(item.getElement() instanceof Slider))
            return false;
        else
            return true;
    }

}
