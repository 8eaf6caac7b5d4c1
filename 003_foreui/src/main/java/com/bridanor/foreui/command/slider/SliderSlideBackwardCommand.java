/*
 * Moves a slider's current position one step back as an undoable command from the option source.
 * createCommand reads the current location and builds a command for location minus one only when
 * that location is above zero, so at position 0 it returns null. redo saves the location it finds
 * before setting the new one, and undo writes the saved value back, so undo is only meaningful
 * after redo. Both push the change to the wrapper and notify the command manager when enabled.
 */
package com.bridanor.foreui.command.slider;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SliderSlideBackwardCommand extends SliderCommand {

    private ElementWrapper element;
    private int oldLocation;
    private int newLocation;

    public SliderSlideBackwardCommand() {
        // The no-argument instance has a null wrapper and target -1, so it only serves
        // createCommand and getValue.
        this(null, -1);
    }

    public SliderSlideBackwardCommand(ElementWrapper element, int newLocation) {
        this.element = element;
        this.newLocation = newLocation;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements,
                                         List<ElementWrapper> selected,
                                         ElementWrapper element,
                                         Object value) {
        if (isApplicable(allElements, selected, element)) {
            int curLocation = ((Slider) element.getElement()).getCurLocation();
            // Example: location 3 gives a command for location 2; location 0 gives no command.
            if (curLocation > 0) {
                return new SliderSlideBackwardCommand(element, curLocation - 1);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements,
                           List<ElementWrapper> selected,
                           ElementWrapper element) {
        if (isApplicable(allElements, selected, element)) {
            // The current location is returned boxed as an Integer.
            return ((Slider) element.getElement()).getCurLocation();
        } else {
            return null;
        }
    }

    @Override
    public void redo() {
        Slider s = (Slider) element.getElement();
        // The old location is read when redo runs, not when the command is created, so undo
        // returns to whatever the slider held just before.
        oldLocation = s.getCurLocation();
        s.setCurLocation(newLocation);
        element.updateFromElement(s);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Slider s = (Slider) element.getElement();
        s.setCurLocation(oldLocation);
        element.updateFromElement(s);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.slider.slide.backward");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(new BaseElement[]{element.getElement()});
    }
}
