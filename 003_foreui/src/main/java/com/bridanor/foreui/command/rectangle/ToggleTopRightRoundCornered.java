/*
 * Sets whether a Rectangle element's top-right corner is rounded, following the same prototype,
 * createCommand, redo and undo flow as the other rectangle toggles. createCommand casts the
 * incoming value to Boolean and returns a command only when that value differs from the
 * rectangle's current flag. redo saves the old flag and then applies the new one, and undo writes
 * the saved flag back. Both refresh the wrapper from the element and fire a CommandEvent when
 * isEnabled is true.
 */
package com.bridanor.foreui.command.rectangle;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class ToggleTopRightRoundCornered extends AbstractCommand implements OptionSource {

    private ElementWrapper element;
    private boolean previousValue;
    private boolean newValue;

    /**
     * Without a bound element, this instance's redo, undo and getAffectedElements would
     * dereference null, so it suits only calls that supply a wrapper.
     */
    public ToggleTopRightRoundCornered() {
        this(null, false);
    }

    public ToggleTopRightRoundCornered(ElementWrapper element, boolean newValue) {
        this.element = element;
        this.newValue = newValue;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.rectangle.top.right.round.cornered");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
                                         ElementWrapper element, Object newValue) {
        if (isApplicable(allElements, selectedElements, element)) {
            // A null newValue fails on unboxing in the comparison, and a value of another type
            // fails on this cast.
            Boolean value = (Boolean) newValue;
            Rectangle rect = (Rectangle) element.getElement();
            // An unchanged value returns null. For example, a corner already rounded with a
            // requested true gives no command.
            if (value != rect.isTopRightRoundCornered()) {
                return new ToggleTopRightRoundCornered(element, value);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element) {
        if (isApplicable(allElements, selectedElements, element)) {
            Rectangle rect = (Rectangle) element.getElement();
            return rect.isTopRightRoundCornered();
        }
        // Returning null signals that there is no wrapper or that it does not hold a Rectangle.
        return null;
    }

    @Override
    public void redo() {
        Rectangle rect = (Rectangle) element.getElement();
        // This must precede the setter, or undo would restore the new value rather than the old
        // one.
        previousValue = rect.isTopRightRoundCornered();
        rect.setTopRightRoundCornered(newValue);
        element.updateFromElement(rect);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Rectangle rect = (Rectangle) element.getElement();
        // This depends on redo having run first; otherwise it writes the field's default false.
        rect.setTopRightRoundCornered(previousValue);
        element.updateFromElement(rect);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getCategory() {
        return "lines";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element) {
        // Applicability ignores both lists and tests only the single element.
        if (element != null && element.getElement() instanceof Rectangle) {
            return true;
        }
        return false;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // The affected list always holds exactly the one wrapped element.
        return Arrays.asList(element.getElement());
    }

}
