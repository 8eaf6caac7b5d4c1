/*
 * Changes a slider's thickness as an undoable command. merge builds a command only when the
 * requested integer differs from the current thickness. redo saves the old thickness, applies the
 * new one, recomputes the size limits and passes the current width and height back through the
 * resize methods. undo does the same with the saved thickness.
 */
package com.bridanor.foreui.command.slider;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * Class that changes thickness of a slider
 *
 * @see Slider
 */
public class ThicknessCommand extends SliderCommand{

    // Slider to be changed
    private PlotItem area;

    // Old thickness
    private int previousThickness;

    // New thickness
    private int thickness;

    public ThicknessCommand()
    {
        this(null, -1);
    }

    public ThicknessCommand(PlotItem area, int thickness)
    {
        this.area = area;
        this.thickness = thickness;
    }

    @Override
    public Command merge(List<PlotItem> model, List<PlotItem> clipboard, PlotItem area, Object value)
    {
        if (accepts(model, clipboard, area))
        {
            Integer newThickness = (Integer)value;

            Slider slider = (Slider)area.getElement();
            // Integer against int unboxes, so this compares values; a null value throws here.
            if (newThickness != slider.getThickness())
            {
                return new ThicknessCommand(area, newThickness);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> model, List<PlotItem> clipboard, PlotItem area)
    {
        if (accepts(model, clipboard, area))
        {
            return ((Slider) area.getElement()).getThickness();
        }
        return null;
    }

    @Override
    public void redo()
    {
        Slider slider = (Slider)area.getElement();
        previousThickness = slider.getThickness();
        slider.setThickness(thickness);
        // Limits are recomputed from the new thickness before the resize calls below.
        slider.updateSizeLimits();
        // Width and height are set to their own current values, which sends them through the
        // resize methods again after the limits change.
        slider.changeWidth(slider.getWidth());
        slider.changeHeight(slider.getHeight());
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
        // Uses the thickness saved by redo, so undo needs a prior redo on this instance.
        slider.setThickness(previousThickness);
        slider.updateSizeLimits();
        slider.changeWidth(slider.getWidth());
        slider.changeHeight(slider.getHeight());
        area.setElement(slider);

        if (isEnabled())
        {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public String getDescription()
    {
        return Messages.getString("command.slider.thickness");
    }
}
