/*
 * Changes an Accordion's button color as an undoable step and also acts as an OptionSource for the
 * options panel. A no-argument instance answers isApplicable, getValue and createCommand for the
 * current plot. createCommand builds a targeted instance that holds the new color and the color
 * read at construction. redo and undo write newColor or oldColor into the Accordion, push it back
 * through updateFromElement, and fire a CommandEvent when enabled. Only a targeted instance can
 * run redo, undo or getAffectedElements, because the no-argument one has a null target.
 */
package com.bridanor.foreui.command.accordion;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

public class AccordionButtonColorCommand extends AbstractCommand implements
        OptionSource {

    /**
     * The plot whose Accordion is changed. It is null on the no-argument instance, which therefore
     * cannot run redo, undo or getAffectedElements.
     */
    private ElementWrapper target;

    private Color oldColor;

    private Color newColor;

    public AccordionButtonColorCommand() {
        // Delegates with a null target and color, so the guard below skips reading an old color.
        this(null, null);
    }

    /**
     * oldColor is read here, when the command is built, not when redo runs. With a null target
     * it stays null, so undo would set the color to null.
     */
    public AccordionButtonColorCommand(ElementWrapper target, Color newColor) {
        this.target = target;
        this.newColor = newColor;
        if(target != null) {
            // The cast assumes the plot holds an Accordion; createCommand checks this with
            // isApplicable before building an instance.
            Accordion chart = (Accordion) target.getElement();
            this.oldColor = chart.getButtonColor();
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements,
            List<ElementWrapper> selectedElements,
            ElementWrapper currentElement, Object value) {
        if(isApplicable(allElements, selectedElements, currentElement)) {
            // value must be a Color or null. Any other type throws ClassCastException.
            Color newValue = (Color)value;
            Accordion chart = (Accordion) currentElement.getElement();
            // This comparison handles null. When the new value equals the current color, or both
            // are null, no command is made and null is returned.
            if(newValue == null ? chart.getButtonColor() != null : !newValue.equals(chart.getButtonColor())) {
                return new AccordionButtonColorCommand(currentElement, newValue);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements,
            List<ElementWrapper> selectedElements,
            ElementWrapper currentElement) {
        if (isApplicable(allElements, selectedElements, currentElement)) {
            Accordion chart = (Accordion) currentElement.getElement();
            // Returns the live color, which may be null; createCommand compares against this same
            // getter.
            return chart.getButtonColor();
        }
        return null;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.accordion.button.color");
    }

    @Override
    public void redo() {
        Accordion chart = (Accordion) target.getElement();
        chart.setButtonColor(newColor);
        // The changed chart is handed back to target after the color is set, in both directions.
        target.updateFromElement(chart);
        // The notification fires only when isEnabled() holds. The model change happens either way.
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Accordion chart = (Accordion) target.getElement();
        chart.setButtonColor(oldColor);
        target.updateFromElement(chart);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getCategory() {
        return "header";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements,
            List<ElementWrapper> selectedElements,
            ElementWrapper currentElement) {
        // The only requirement is a current plot whose getElement() is an Accordion. The plot lists
        // are not checked.
        if (currentElement != null && currentElement.getElement() instanceof Accordion) {
            return true;
        }
        return false;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Wraps the single target element, so target must be set.
        return Arrays.asList(target.getElement());
    }
}
