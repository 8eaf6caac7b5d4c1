/*
 * Turns the painting of a rectangle's top border on or off as an undoable command that also acts
 * as an option source. A wrapper-less prototype answers getValue with the current flag and,
 * through createCommand, returns a new command bound to the current wrapper only when the
 * requested flag differs. redo records the existing flag and applies the new one; undo reapplies
 * the recorded flag. Both push the element back into the wrapper.
 */
package com.bridanor.foreui.command.rectangle;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class TopBorderPaintedCommand extends AbstractCommand implements OptionSource {

    private ElementWrapper model;
    private boolean previousValue;
    private boolean newValue;

    /**
     * Builds a prototype whose model is null; executing it or asking for affected elements would
     * dereference that null model.
     */
    public TopBorderPaintedCommand() {
        this(null, false);
    }

    public TopBorderPaintedCommand(final ElementWrapper model, final boolean newValue) {
        this.model = model;
        this.newValue = newValue;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.rectangle.top.border.painted");
    }

    @Override
    public UndoableCommand createCommand(final List<ElementWrapper> elements,
                                         final List<ElementWrapper> selectedElements, final ElementWrapper currentElement, final Object value) {
        if (isApplicable(elements, selectedElements, currentElement)) {
            // A null value would fail when unboxed in the comparison, so callers must pass a
            // Boolean.
            final Boolean newValue = (Boolean) value;
            final Rectangle element = (Rectangle) currentElement.getElement();

            // For a border that is already painted, a request for true returns null rather than a
            // no-op command.
            if (newValue != element.isTopBorderPainted()) {
                return new TopBorderPaintedCommand(currentElement, newValue);
            }
        }
        return null;
    }

    @Override
    public Object getValue(final List<ElementWrapper> elements, final List<ElementWrapper> selectedElements,
                           final ElementWrapper currentElement) {
        if (isApplicable(elements, selectedElements, currentElement)) {
            final Rectangle element = (Rectangle) currentElement.getElement();
            return element.isTopBorderPainted();
        }
        return null;
    }

    @Override
    public void redo() {
        Rectangle element = (Rectangle) model.getElement();
        // Reading the old flag here, not at construction, keeps undo correct after the element has
        // changed since the command was built.
        previousValue = element.isTopBorderPainted();
        element.setTopBorderPainted(newValue);
        model.updateFromElement(element);
        // The event is sent only while isEnabled() is true; the flag itself is always written.
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Rectangle element = (Rectangle) model.getElement();
        // Correct only after redo has stored previousValue; before that it is false.
        element.setTopBorderPainted(previousValue);
        model.updateFromElement(element);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getCategory() {
        return "lines";
    }


    @Override
    public boolean isApplicable(final List<ElementWrapper> elements, final List<ElementWrapper> selectedElements,
                                final ElementWrapper currentElement) {
        // Any wrapped Rectangle qualifies, whatever the element and selection lists hold.
        if (currentElement == null || !(currentElement.getElement() instanceof Rectangle)) {
            return false;
        }
        return true;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(model.getElement());
    }
}
