package com.bridanor.foreui.command.slider;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * This command is used to move the slider one step forward.
 */
public class SlideForwardCommand
    extends SliderCommand
{
    /** The target element. */
    private ElementWrapper element;

    /** The previous location. */
    private int previousLocation;

    /** The new location. */
    private int targetLocation;

    /** Instantiate a new SlideForwardCommand object. */
    public SlideForwardCommand()
    {
        // The null element and -1 location mark an instance used only to call createCommand and getValue.
        // Redo and undo dereference the element.
        this(null, -1);
    }

    /**
     * Instantiate a new SlideForwardCommand object.
     *
     * @param element The target element.
     * @param newLocation The new location.
     */
    public SlideForwardCommand(ElementWrapper element, int newLocation)
    {
        this.element = element;
        this.targetLocation = newLocation;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> previousSelectedElements,
             List<ElementWrapper> currentSelectedElements, ElementWrapper targetElement, Object previousValue)
    {
        if (isApplicable(previousSelectedElements, currentSelectedElements, targetElement))
        {
            Slider slider = (Slider) targetElement.getElement();
            int location = slider.getCurLocation();
            // At the end of the range no command is produced. With a maximum of 10, location 9
            // yields a command targeting 10, and location 10 yields null.
            if (location < slider.getMaxRange())
            {
                // The target is fixed as an absolute location at createCommand time, so each redo sets the
                // same value instead of stepping again.
                return new SlideForwardCommand(targetElement, location + 1);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> previousSelectedElements,
            List<ElementWrapper> currentSelectedElements, ElementWrapper targetElement)
    {
        if (isApplicable(previousSelectedElements, currentSelectedElements, targetElement))
        {
            return ((Slider) targetElement.getElement()).getCurLocation();
        }
        return null;
    }

    @Override
    public void redo()
    {
        Slider slider = (Slider) element.getElement();
        // The location is read at redo time, so undo restores what the slider held just before the
        // most recent redo.
        previousLocation = slider.getCurLocation();
        slider.setCurLocation(targetLocation);
        element.updateFromElement(slider);
        if (isEnabled())
        {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo()
    {
        Slider slider = (Slider) element.getElement();
        slider.setCurLocation(previousLocation);
        element.updateFromElement(slider);
        if (isEnabled())
        {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription()
    {
        return resourceBundle.getString("command.slider.slide.forward");
    }

    @Override
    public List<BaseElement> getAffectedElements()
    {
        return Arrays.asList(new BaseElement[] { element.getElement() });
    }
}
