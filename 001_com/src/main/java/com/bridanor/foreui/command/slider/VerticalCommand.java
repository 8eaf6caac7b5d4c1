/*
 * Switches a slider's orientation as an undoable command, working directly with the slider's
 * vertical flag. merge turns a requested flag into a new command only when it differs from the
 * current flag, and getValue reports that flag. redo and undo each set the flag, recompute the
 * size limits, swap width and height about the centre and write the slider back to its item. undo
 * restores the flag that redo saved, so it must follow a redo on the same instance.
 */
package com.bridanor.foreui.command.slider;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * Class that changes orientation of a slider to vertical
 *
 * @see Slider
 */
public class VerticalCommand extends SliderCommand{

    // Slider to be changed
    private PlotItem area;

    // Old orientation
    private boolean previousVertical;

    // New orientation
    private boolean vertical;

    public VerticalCommand()
    {
        this(null, false);
    }

    public VerticalCommand(PlotItem area, boolean vertical)
    {
        this.area = area;
        this.vertical = vertical;
    }

    @Override
    public Command merge(List<PlotItem> model, List<PlotItem> clipboard, PlotItem area, Object value)
    {
        if (accepts(model, clipboard, area))
        {
            // Here the value is the vertical flag itself, with no negation as in the horizontal
            // command; a null value fails on unboxing.
            Boolean newVal = (Boolean)value;

            Slider slider = (Slider)area.getElement();
            // Boolean against boolean unboxes, so this compares values; a slider already in that
            // orientation gets no command.
            if (newVal != slider.isVertical())
            {
                return new VerticalCommand(area, newVal);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> model, List<PlotItem> clipboard, PlotItem area)
    {
        if (accepts(model, clipboard, area))
        {
            return ((Slider) area.getElement()).isVertical();
        }
        return null;
    }

    @Override
    public String getDescription()
    {
        return Messages.getString("command.slider.vertical");
    }

    @Override
    public void redo()
    {
        Slider slider = (Slider)area.getElement();
        previousVertical = slider.isVertical();
        slider.setVertical(vertical);
        slider.updateSizeLimits();
        // Shifts the origin so the centre stays put when width and height swap; e.g. x=0, y=0,
        // width 20, height 100 gives newX -40 and newY 40, keeping the centre at (10, 50).
        double newX = slider.getX() + (slider.getWidth() - slider.getHeight()) / 2.0;
        double newY = slider.getY() + (slider.getHeight() - slider.getWidth()) / 2.0;
        slider.moveX(newX);
        slider.moveY(newY);
        // Width is held aside because changeWidth replaces it before the height is set.
        double t = slider.getWidth();
        slider.changeWidth(slider.getHeight());
        slider.changeHeight(t);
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
        // Restores the flag saved by redo, then repeats the same centred swap, whose arithmetic
        // cancels when applied twice.
        slider.setVertical(previousVertical);
        slider.updateSizeLimits();
        double newX = slider.getX() + (slider.getWidth() - slider.getHeight()) / 2.0;
        double newY = slider.getY() + (slider.getHeight() - slider.getWidth()) / 2.0;
        slider.moveX(newX);
        slider.moveY(newY);
        double t = slider.getWidth();
        slider.changeWidth(slider.getHeight());
        slider.changeHeight(t);
        area.setElement(slider);

        if (isEnabled())
        {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }
}
