/*
 * Changes the top of a slider's value range as an undoable command. merge turns an integer request
 * into a new command when it differs from the current maximum, raising anything below 1 to 1. redo
 * saves the old maximum and current value, applies the new maximum and pulls the current value
 * down if it now lies above the range. undo restores both saved values, so it must follow a redo
 * on the same instance.
 */
package com.bridanor.foreui.command.slider;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * Class that changes max value of a slider
 *
 * @see Slider
 */
public class MaxRangeCommand extends SliderCommand{

    // Slider to be changed
    private PlotItem area;

    // Old max value
    private int previousMaxRange;

    // Old current value
    private int previousCurLocation;

    // New max value
    private int maxRange;

    public MaxRangeCommand()
    {
        this(null, -1);
    }

    public MaxRangeCommand(PlotItem area, int maxRange)
    {
        this.area = area;
        this.maxRange  = maxRange;
    }

    @Override
    public Command merge(List<PlotItem> model, List<PlotItem> clipboard, PlotItem area, Object value)
    {
        if (accepts(model, clipboard, area))
        {
            Slider slider = (Slider)area.getElement();
            // A null value throws on unboxing; the comparison below unboxes again, so it compares
            // numbers.
            Integer newVal = ((Integer) value).intValue();
            int val = slider.getMaxRange();

            if (newVal != val)
            {
                // The floor of 1 is applied after the comparison, so a request of 0 on a slider
                // whose maximum is already 1 still yields a command that sets 1 again.
                return new MaxRangeCommand(area, Math.max(1, newVal));
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> model, List<PlotItem> clipboard, PlotItem area)
    {
        if (accepts(model, clipboard, area))
        {
            return ((Slider) area.getElement()).getMaxRange();
        }
        return null;
    }

    @Override
    public void redo()
    {
        Slider slider = (Slider)area.getElement();
        previousMaxRange = slider.getMaxRange();
        previousCurLocation = slider.getCurLocation();
        slider.setMaxRange(maxRange);
        // Clamps only downward; e.g. a value of 8 with a new maximum of 5 becomes 5, while a value
        // of 3 is left alone.
        if (previousCurLocation > maxRange)
            slider.setCurLocation(maxRange);
        area.setElement(slider);

        if (isEnabled())
        {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo()
    {
        Slider slider = (Slider)area.getElement();
        slider.setMaxRange(previousMaxRange);
        // Restored after the maximum, so a value clamped by redo returns to its old number within
        // the old range.
        slider.setCurLocation(previousCurLocation);
        area.setElement(slider);

        if (isEnabled())
        {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public String getDescription()
    {
        return Messages.getString("command.slider.set.max.value");
    }
    @Override
    public String getCategory()
    {
        return Messages.getString("tool.button.category.values");
    }
}
