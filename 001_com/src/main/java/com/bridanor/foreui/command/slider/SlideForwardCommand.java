/*
 * Moves a slider's current value up one step as an undoable command. merge ignores its value
 * argument and, when the current value is below the slider's maximum, builds a command holding the
 * current value plus one. redo saves the old value and sets that fixed target, so repeating redo
 * does not step again. undo restores the saved value and must follow a redo on the same instance.
 */
package com.bridanor.foreui.command.slider;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * Class that slides a slider one value to the higher side
 *
 * @see Slider
 */
public class SlideForwardCommand extends SliderCommand{

    // Slider to be changed
    private PlotItem area;

    // Old value
    private int previousLocation;

    // New value
    private int location;

    public SlideForwardCommand()
    {
        this(null, -1);
    }

    public SlideForwardCommand(PlotItem area, int location)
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
            int val = slider.getCurLocation();
            // At the maximum no command is made; e.g. value 9 with maximum 10 yields target 10,
            // and at 10 merge returns null.
            if (val < slider.getMaxRange())
            {
                return new SlideForwardCommand(area, val + 1);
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
        // Saved at run time so undo returns to the value held just before this redo.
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
        return Messages.getString("command.slider.slide.forward");
    }
}
