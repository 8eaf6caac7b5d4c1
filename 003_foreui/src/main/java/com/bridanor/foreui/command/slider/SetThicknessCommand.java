/*
 * Undoable command that changes a slider's thickness. An instance made with the no-argument
 * constructor serves as a factory: createCommand returns a configured command only when the
 * command applies and the thickness differs, and getValue reports the current thickness. redo
 * records the old thickness before applying the new one, so undo restores the value seen at the
 * latest redo. Both paths refresh size limits, re-apply width and height, sync the wrapper and,
 * when enabled, fire a CommandEvent.
 */
package com.bridanor.foreui.command.slider;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * This command is used to change the slider thickness.
 */
public class SetThicknessCommand
    extends SliderCommand
{
    /** The target element. */
    private ElementWrapper element;

    /** The previous thickness. */
    private int previousThickness;

    /** The new thickness. */
    private int newThickness;

    /** Instantiate a new SetThicknessCommand object. */
    public SetThicknessCommand()
    {
        // The null element and -1 thickness mark an instance used only to call createCommand and getValue.
        // Redo and undo dereference the element.
        this(null, -1);
    }

    /**
     * Instantiate a new SetThicknessCommand object.
     *
     * @param element The target element.
     * @param newThickness The new thickness.
     */
    public SetThicknessCommand(ElementWrapper element, int newThickness)
    {
        this.element = element;
        this.newThickness = newThickness;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> previousSelectedElements,
             List<ElementWrapper> currentSelectedElements, ElementWrapper targetElement, Object newValue)
    {
        if (isApplicable(previousSelectedElements, currentSelectedElements, targetElement))
        {
            // The value must be an Integer: any other type throws ClassCastException, and null
            // throws NullPointerException on unboxing.
            int thickness = ((Integer) newValue).intValue();
            Slider slider = (Slider) targetElement.getElement();
            // An unchanged thickness yields null, so no command that changes nothing is created.
            if (thickness != slider.getThickness())
            {
                return new SetThicknessCommand(targetElement, thickness);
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
            return ((Slider) targetElement.getElement()).getThickness();
        }
        return null;
    }

    @Override
    public void redo()
    {
        Slider slider = (Slider) element.getElement();
        // The old thickness is read at redo time rather than at construction, so undo returns to
        // the state just before the latest redo.
        previousThickness = slider.getThickness();
        slider.setThickness(newThickness);
        // Limits are refreshed before the current width and height are re-applied, so those calls
        // run against limits for the new thickness.
        slider.updateSizeLimits();
        slider.changeWidth(slider.getWidth());
        slider.changeHeight(slider.getHeight());
        // The wrapper is synced from the model before listeners receive the event.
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
        slider.setThickness(previousThickness);
        slider.updateSizeLimits();
        slider.changeWidth(slider.getWidth());
        slider.changeHeight(slider.getHeight());
        element.updateFromElement(slider);
        if (isEnabled())
        {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription()
    {
        return resourceBundle.getString("command.slider.thickness");
    }

    @Override
    public List<BaseElement> getAffectedElements()
    {
        // The list always holds exactly the one target element.
        return Arrays.asList(new BaseElement[] { element.getElement() });
    }
}
