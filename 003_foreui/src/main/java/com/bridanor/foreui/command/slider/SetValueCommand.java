package com.bridanor.foreui.command.slider;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * This command is used to change the slider value.
 */
public class SetValueCommand
    extends SliderCommand
{
    /** The target element. */
    private ElementWrapper element;

    /** The previous value. */
    private int previousValue;

    /** The new value. */
    private int newValue;

    /** Instantiate a new SetValueCommand object. */
    public SetValueCommand()
    {
        // The null element and -1 value mark an instance used only to call createCommand and getValue.
        // Redo and undo dereference the element.
        this(null, -1);
    }

    /**
     * Instantiate a new SetValueCommand object.
     *
     * @param element The target element.
     * @param newValue The new value.
     */
    public SetValueCommand(ElementWrapper element, int newValue)
    {
        this.element = element;
        this.newValue = newValue;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> previousSelectedElements,
             List<ElementWrapper> currentSelectedElements, ElementWrapper targetElement, Object newValue)
    {
        if (isApplicable(previousSelectedElements, currentSelectedElements, targetElement))
        {
            Slider slider = (Slider) targetElement.getElement();
            // The new value must be an Integer. Null throws NullPointerException and any other
            // type throws ClassCastException.
            int currentValue = ((Integer) newValue).intValue();
            int value = slider.getCurLocation();
            // Only input equal to the current location yields null. The comparison uses the raw
            // input, before clamping.
            if (currentValue != value)
            {
                // keep the value within the slider range
                currentValue = Math.max(0, Math.min(slider.getMaxRange(), currentValue));
                // With a maximum of 100, input 150 becomes 100 and input -5 becomes 0.
                return new SetValueCommand(targetElement, currentValue);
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
        // Captured at redo time, so undo restores the location held just before the most recent
        // redo.
        previousValue = slider.getCurLocation();
        slider.setCurLocation(newValue);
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
        slider.setCurLocation(previousValue);
        element.updateFromElement(slider);
        if (isEnabled())
        {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription()
    {
        return resourceBundle.getString("command.slider.set.value");
    }

    @Override
    public String getCategory()
    {
        return "values";
    }

    @Override
    public List<BaseElement> getAffectedElements()
    {
        return Arrays.asList(new BaseElement[] { element.getElement() });
    }
}
