/*
 * Toggles whether a rectangle's bottom border is painted, as an undoable command that also acts as
 * an option source. An instance made with no arguments works as a factory: getValue reports the
 * current element's flag, and createCommand builds a bound instance only when the requested value
 * differs from it. Redo saves the old flag before applying the new one, so undo must follow a redo
 * to restore the right value.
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

public class RectangleBottomBorderCommand extends AbstractCommand implements OptionSource {

    /**
     * Wrapper whose rectangle this command changes; it is null in the factory instance.
     */
    private ElementWrapper element;
    /**
     * Flag as it was before the last redo; redo writes it and undo reads it.
     */
    private boolean previousBottomBorder;

    private boolean painted;


    public RectangleBottomBorderCommand() {
        this(null, false);
    }

    public RectangleBottomBorderCommand(ElementWrapper element, boolean painted) {
        this.element = element;
        this.painted = painted;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.rectangle.bottom.border.painted");
    }


    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object value) {
        if (isApplicable(allElements, selectedElements, currentElement)) {
            // The value must be a non-null Boolean, because it is unboxed to compare with the
            // rectangle's flag.
            Boolean b = (Boolean) value;
            Rectangle rectangle = (Rectangle) currentElement.getElement();
            // A request equal to the current flag gives null, e.g. true on an already painted
            // bottom border.
            if (b != rectangle.isBottomBorderPainted()) {
                return new RectangleBottomBorderCommand(currentElement, b);
            }
        }

        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
        if (isApplicable(allElements, selectedElements, currentElement)) {
            Rectangle rectangle = (Rectangle) currentElement.getElement();
            return rectangle.isBottomBorderPainted();
        }

        return null;
    }

    @Override
    public void redo() {
        Rectangle rectangle = (Rectangle) this.element.getElement();
        this.previousBottomBorder = rectangle.isBottomBorderPainted();
        rectangle.setBottomBorderPainted(painted);
        // Pushes the changed rectangle back into its wrapper after the model is modified.
        this.element.updateFromElement(rectangle);
        // The event goes out only while the command is enabled; the model change happens either
        // way.
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Rectangle rectangle = (Rectangle) this.element.getElement();
        rectangle.setBottomBorderPainted(previousBottomBorder);
        this.element.updateFromElement(rectangle);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getCategory() {
        return "lines";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
        // Only the current element's type decides applicability; the two element lists are
        // ignored.
        if (currentElement != null && currentElement.getElement() instanceof Rectangle) {
            return true;
        }

        return false;

    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(new BaseElement[]{element.getElement()});
    }
}
