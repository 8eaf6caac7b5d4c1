/*
 * Toggles whether a rectangle's bottom-left corner is rounded, as an undoable command that is also
 * an option source. A prototype reads the current flag through getValue and builds a concrete
 * command through createCommand only when the requested value differs. redo stores the old flag
 * before writing the new one, and undo writes the stored flag back; both refresh the wrapper from
 * the element.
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

public class BottomLeftRoundCornerCommand extends AbstractCommand implements OptionSource {

    private ElementWrapper model;
    private boolean previousValue;
    private boolean newValue;

    /**
     * Prototype without a wrapper: it can serve isApplicable, getValue and createCommand, but
     * redo, undo and getAffectedElements dereference model.
     */
    public BottomLeftRoundCornerCommand() {
        this(null, false);
    }

    public BottomLeftRoundCornerCommand(final ElementWrapper model, final boolean newValue) {
        this.model = model;
        this.newValue = newValue;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.rectangle.bottom.left.round.cornered");
    }

    @Override
    public UndoableCommand createCommand(final List<ElementWrapper> elements,
                                         final List<ElementWrapper> selectedElements, final ElementWrapper currentElement, final Object value) {
        if (isApplicable(elements, selectedElements, currentElement)) {
            // value must be a non-null Boolean, because it is unboxed for the comparison below.
            final Boolean newValue = (Boolean) value;
            final Rectangle element = (Rectangle) currentElement.getElement();

            // Asking for true on an already rounded corner falls through to null, so an unchanged
            // value yields no command.
            if (newValue != element.isBottomLeftRoundCornered()) {
                return new BottomLeftRoundCornerCommand(currentElement, newValue);
            }
        }
        return null;
    }

    @Override
    public Object getValue(final List<ElementWrapper> elements, final List<ElementWrapper> selectedElements,
                           final ElementWrapper currentElement) {
        if (isApplicable(elements, selectedElements, currentElement)) {
            final Rectangle element = (Rectangle) currentElement.getElement();
            return element.isBottomLeftRoundCornered();
        }
        return null;
    }

    @Override
    public void redo() {
        Rectangle element = (Rectangle) model.getElement();
        // Captured at execution time, so undo restores the state that existed when redo last ran.
        previousValue = element.isBottomLeftRoundCornered();
        element.setBottomLeftRoundCornered(newValue);
        model.updateFromElement(element);
        // The element changes either way; only the event depends on isEnabled().
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Rectangle element = (Rectangle) model.getElement();
        // Until redo has run, previousValue holds its default of false.
        element.setBottomLeftRoundCornered(previousValue);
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
        // Only the current element is checked; both element lists are ignored.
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
