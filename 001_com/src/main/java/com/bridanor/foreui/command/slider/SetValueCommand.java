/*
 * Sets a slider's current value as an undoable command. merge compares the requested integer with
 * the current value and, when they differ, builds a command whose target is clamped into the range
 * from 0 to the maximum. redo saves the old value and applies the target, and undo writes the
 * saved value back, so undo must follow redo on the same instance.
 */
package com.bridanor.foreui.command.slider;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * Class that change a value of a slider to a give value
 *
 * @see Slider
 */
public class SetValueCommand extends SliderCommand{

    // Slider to be changed
    private PlotItem area;

    // Old value
    private int previousLocation;

    // New value
    private int location;

    public SetValueCommand()
    {
        this(null, -1);
    }

    public SetValueCommand(PlotItem area, int location)
    {
        this.area = area;
        this.location = location;
    }

    @Override
    public Command merge(List<PlotItem> model, List<PlotItem> clipboard, PlotItem area, Object value)
    {
        if (accepts(model, clipboard, area))
        {
            Slider slider = (Slider)area.getElement();
            Integer val = (Integer)value;
            int curLoc = slider.getCurLocation();
            // Integer against int unboxes, so this is a value test; it uses the raw request, so an
            // out-of-range request still yields a command even when clamping brings it back to the
            // current value.
            if (val != curLoc)
            {
                // With maximum 10, a request of 15 becomes 10 and -3 becomes 0.
                return new SetValueCommand(area, Math.max(0, Math.min(slider.getMaxRange(), val)));
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> model, List<PlotItem> clipboard, PlotItem area)
    {
        if (accepts(model, clipboard, area))
        {
            return ((Slider) area.getElement()).getCurLocation();
        }
        return null;
    }

    @Override
    public void redo()
    {
        Slider slider = (Slider)area.getElement();
        // Captured when the command runs, so undo returns to the value held just before this redo.
        previousLocation = slider.getCurLocation();
        slider.setCurLocation(location);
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
        slider.setCurLocation(previousLocation);
        area.setElement(slider);

        if (isEnabled())
        {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public String getDescription()
    {
        return Messages.getString("command.slider.set.value");
    }
    @Override
    public String getCategory()
    {
        return Messages.getString("tool.button.category.values");
    }
}
